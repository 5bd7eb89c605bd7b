package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A text input with a label of its own, which the caller lays out; it tells its listeners about changes
// once it is initialized.
public final class TextEditor extends EditorControl {
    private final Label label;
    private final Text text;

    public TextEditor(@NotNull String label, boolean multiLine, @NotNull Composite parent) {
        this.label = new Label(parent, SWT.NONE);
        this.label.setText(label);
        this.text = new Text(parent, SWT.BORDER | (multiLine ? SWT.MULTI | SWT.WRAP | SWT.V_SCROLL : SWT.SINGLE));
    }

    public void setPreferredSize(@NotNull Point size) {
        ControlSizes.setSize(text, size);
    }

    // from now on, changes of the text are reported to the listeners
    public void initialize() {
        text.addListener(SWT.Modify, e -> fireChanged());
    }

    // tells the listeners about the current text again
    public void refresh() {
        fireChanged();
    }

    @NotNull
    public Label getLabel() {
        return label;
    }

    @Override
    @NotNull
    public Control getControl() {
        return text;
    }

    // gives the label a mnemonic within the group
    public void setButtonGroup(@NotNull ButtonGroup group) {
        group.add(label);
    }

    // the text, or null if it is empty
    @Nullable
    public String getText() {
        String value = text.getText();
        return value.isEmpty() ? null : value;
    }

    @NotNull
    public String getNonNullText() {
        return text.getText();
    }

    public void setText(@Nullable String value) {
        text.setText(value != null ? value : "");
    }
}
