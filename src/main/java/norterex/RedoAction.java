package norterex;

import org.jetbrains.annotations.NotNull;

// Redoes the last undone edit in the compare view.
public final class RedoAction extends MenuBuilder {
    private final CompareView view;

    public RedoAction(@NotNull CompareView view) {
        this.view = view;
    }

    @Override
    protected void perform() {
        view.redo();
    }
}
