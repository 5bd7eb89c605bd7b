package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The action of an external tool in a log window's Tools menu.
public final class ToolAction implements Action {
    @NotNull
    private final Action action;

    private ToolAction(@NotNull Action action) {
        this.action = action;
    }

    // null when the tool has no action in the log (action is null)
    @Nullable
    public static ToolAction of(@Nullable Action action) {
        return action != null ? new ToolAction(action) : null;
    }

    @Override
    public void run() {
        action.run();
    }
}
