package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The action of an external tool in a log window's Tools menu.
public final class ToolAction implements Action {
    @NotNull
    private final Action action;
    @Nullable
    private String label;

    private ToolAction(@NotNull Action action) {
        this.action = action;
    }

    // null when the tool has no action in the log (action is null)
    @Nullable
    public static ToolAction of(@Nullable Action action) {
        return action != null ? new ToolAction(action) : null;
    }

    // the label the action is shown with in menus: the one set, else the label of the tool's action
    @NotNull
    public String getTitle() {
        if (label != null) {
            return label;
        }
        if (action instanceof MenuBuilder && ((MenuBuilder) action).getLabel() != null) {
            return ((MenuBuilder) action).getLabel();
        }
        return action.toString();
    }

    public void setLabel(@Nullable String label) {
        this.label = label;
    }

    @Override
    public void run() {
        action.run();
    }
}
