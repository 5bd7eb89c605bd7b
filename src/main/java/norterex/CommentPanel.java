/*
 * Builds a label (its text plus a colon) and a single- or multi-line text field in the given
 * parent, and reports Ctrl+Enter in the field (Command+Enter on macOS, via MOD1) to the listener
 * as OK.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A labelled text field for a comment; Ctrl+Enter in it confirms (tells the listener OK).
public final class CommentPanel {
    private final Label label;
    private final Text text;
    @Nullable
    private OptionListener listener;

    public CommentPanel(@NotNull String labelText, boolean multiLine, @NotNull Composite parent) {
        label = new Label(parent, SWT.NONE);
        label.setText(labelText + ":");
        text = new Text(parent, multiLine ? SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL : SWT.BORDER | SWT.SINGLE);
        text.addListener(SWT.KeyDown, e -> {
            // Both the main and keypad Enter keys count; while no listener is set, nothing is
            // consumed and Enter behaves normally.
            if (listener != null && (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) && (e.stateMask & SWT.MOD1) != 0) {
                // Consuming the key keeps it from also inserting a line break in a multi-line
                // field.
                e.doit = false;
                listener.handleOption(BaseDialog.OK);
            }
        });
    }

    @NotNull
    public Text getControl() {
        return text;
    }

    @NotNull
    public Label getLabel() {
        return label;
    }

    @NotNull
    public String getText() {
        return text.getText();
    }

    /**
     * The key handler reads this field on each press, so it may be set or cleared at any time.
     */
    public void setListener(@Nullable OptionListener listener) {
        this.listener = listener;
    }
}
