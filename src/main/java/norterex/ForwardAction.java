package norterex;

import org.jetbrains.annotations.NotNull;

// The blame window's "Forward" item: goes to the target left with "Back".
class ForwardAction extends ActionItem {
    @NotNull
    private final NavigationHistory history;

    ForwardAction(@NotNull NavigationHistory history, @NotNull String label) {
        super(label);
        this.history = history;
    }

    @Override
    protected boolean isEnabled() {
        return !history.forwardStack.isEmpty();
    }

    @Override
    protected void run() {
        history.goForward();
    }
}
