package norterex;

// The ids of the actions a log's branch tree and graph offer for their primary and secondary use:
// the two graph layouts and the menus of the primary and secondary action on a ref.
public final class ActionId {
    // the graph layout of a whole repository's log
    public static final ActionKey PRIMARY = ActionKey.of("log.layout.primary");
    // the graph layout of a file or directory log
    public static final ActionKey ALTERNATE = ActionKey.of("log.layout.alternate");
    public static final ActionKey SECONDARY = ActionKey.of("log.layout.secondary");
    public static final ActionKey PRIMARY_MENU = ActionKey.of("log.menu.primary");
    public static final ActionKey SECONDARY_MENU = ActionKey.of("log.menu.secondary");

    private ActionId() {
    }
}
