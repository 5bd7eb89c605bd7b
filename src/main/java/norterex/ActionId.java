package norterex;

// The ids of the actions a log's branch tree and graph run for their primary and secondary use (double-click, Enter)
// and of the menus of the primary and secondary action on a ref.
public final class ActionId {
    // what a double-click runs in a whole repository's log and its branch tree: Check Out
    public static final ActionKey PRIMARY = ViewActions.checkout;
    // what a double-click on a commit runs in a file or directory log: its changes
    public static final ActionKey ALTERNATE = ViewActions.compare;
    // what Enter runs in the branch tree
    public static final ActionKey SECONDARY = ViewActions.checkout;
    public static final ActionKey PRIMARY_MENU = ActionKey.of("log.menu.primary");
    public static final ActionKey SECONDARY_MENU = ActionKey.of("log.menu.secondary");
}
