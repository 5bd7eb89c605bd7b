package norterex;

import org.jetbrains.annotations.NotNull;

// Copies the selected text of the compare view.
public final class CopyAction extends MenuBuilder {
    private final ViewContext context;
    // the text to copy instead of the view's selection (a menu entry of a link, e.g. "Copy Branch")
    private final String text;

    public CopyAction(@NotNull ViewContext context) {
        this.context = context;
        this.text = null;
    }

    // copies the given text, e.g. from the link menu of a commit details panel
    public CopyAction(@NotNull AbstractCommitPanel panel, @NotNull String label, @NotNull String text) {
        super(label);
        this.context = null;
        this.text = text;
    }

    @Override
    protected void perform() {
        if (text != null) {
            Clipboard.copy(text, org.eclipse.swt.widgets.Display.getDefault());
        } else {
            context.copy();
        }
    }
}
