package norterex;

import org.jetbrains.annotations.NotNull;

// A kind of compare perspective (e.g. Index vs. Working Tree): its name and title, and the keys of its own actions.
public final class ComparePerspectiveActions {
    public static final ActionKey contextMenuKey = ActionKey.create("compare-context-menu");
    public static final ActionKey applyLeft = ActionKey.create("compare-apply-left");
    public static final ActionKey applyRight = ActionKey.create("compare-apply-right");
    public static final ActionKey revertLeft = ActionKey.create("compare-revert-left");
    public static final ActionKey revertRight = ActionKey.create("compare-revert-right");

    private final String name;
    private final String title;

    public ComparePerspectiveActions(@NotNull String name, @NotNull String title) {
        this.name = name;
        this.title = title;
    }

    @NotNull
    public String getName() {
        return name;
    }

    @NotNull
    public String getTitle() {
        return title;
    }

    // enables the transfers the input allows: those that change an editable side (see TransferMode)
    public void setInput(@NotNull ActionLookup actions, @NotNull FileActions input) {
        setEnabled(actions, applyLeft, input.isEditable(false));
        setEnabled(actions, revertLeft, input.isEditable(true));
        setEnabled(actions, applyRight, input.isEditable(true));
        setEnabled(actions, revertRight, input.isEditable(false));
    }

    private static void setEnabled(ActionLookup actions, ActionKey key, boolean enabled) {
        MenuBuilder action = actions.findAction(key);
        if (action != null) {
            action.setEnabled(enabled);
        }
    }
}
