package norterex;

import org.jetbrains.annotations.NotNull;

// Pastes the clipboard's text into the focused side of the compare view.
public final class PasteAction extends MenuBuilder {
    private final CompareView view;

    public PasteAction(@NotNull CompareView view) {
        this.view = view;
    }

    @Override
    protected void perform() {
        view.paste();
    }
}
