package norterex;

import org.jetbrains.annotations.NotNull;

// Applies or reverts the change block at the caret of the compare view (see TransferMode).
public final class TransferAction extends MenuBuilder {
    private final TransferMode mode;
    private final CompareView view;

    public TransferAction(@NotNull TransferMode mode, @NotNull CompareView view) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    protected void perform() {
        view.transfer(mode);
    }
}
