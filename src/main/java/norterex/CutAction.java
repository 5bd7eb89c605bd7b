package norterex;

import org.jetbrains.annotations.NotNull;

// Cuts the selected text of the focused side of the compare view.
public final class CutAction extends MenuBuilder {
    private final CompareView view;

    public CutAction(@NotNull CompareView view) {
        this.view = view;
    }

    @Override
    protected void perform() {
        view.cut();
    }
}
