package norterex;

import org.jetbrains.annotations.NotNull;

// The blame window's "Back" item: returns to the previously visited navigation target.
class BackAction extends ActionItem {
    @NotNull
    private final NavigationHistory history;

    BackAction(@NotNull NavigationHistory history, @NotNull String label, @NotNull GraphIndex index, @NotNull RowCollector rows) {
        super(label);
        this.history = history;
    }

    @Override
    protected boolean isEnabled() {
        return history.backStack.size() >= 2;
    }

    @Override
    protected void run() {
        history.goBack();
    }
}
