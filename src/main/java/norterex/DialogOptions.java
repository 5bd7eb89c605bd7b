package norterex;

import org.jetbrains.annotations.NotNull;

// How a dialog opens: the least width and height it gets (0: as its content needs).
public final class DialogOptions {
    final int minWidth;
    final int minHeight;

    public DialogOptions(int minWidth, int minHeight) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
    }

    // the size the content needs
    @NotNull
    public static DialogOptions defaults() {
        return new DialogOptions(0, 0);
    }
}
