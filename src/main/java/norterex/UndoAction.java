package norterex;

import org.jetbrains.annotations.NotNull;

// Undoes the last edit in the compare view.
public final class UndoAction extends MenuBuilder {
    private final CompareView view;

    public UndoAction(@NotNull CompareView view) {
        this.view = view;
    }

    @Override
    protected void perform() {
        view.undo();
    }
}
