package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A multi-line field for a title (its first line) and a description (the lines after it), with its label.
final class TitleDescriptionEditor extends EditorControl {
    private final Text text;
    private final Label label;
    private final boolean titleRequired;
    private String initialText = "";

    // titleRequired: without a title in the first line, there is no text (getText() is null)
    TitleDescriptionEditor(@NotNull String label, boolean titleRequired, @NotNull Composite parent) {
        this.titleRequired = titleRequired;
        text = new Text(parent, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
        text.addListener(SWT.Modify, e -> fireChanged());
        this.label = new Label(parent, SWT.NONE);
        this.label.setText(label);
    }

    @Override
    public Control getControl() {
        return text;
    }

    @NotNull
    public Control getContent() {
        return text;
    }

    @NotNull
    public Control getLabel() {
        return label;
    }

    public void setPreferredSize(@NotNull Point size) {
        ControlSizes.setSize(text, size);
    }

    // shows the text; reset() returns to it
    public void setText(@NotNull String value) {
        initialText = value;
        text.setText(value);
    }

    @Nullable
    public String getText() {
        String value = text.getText();
        if (titleRequired && value.split("\n", 2)[0].trim().isEmpty()) {
            return null;
        }
        return value.trim();
    }

    public void reset() {
        text.setText(initialText);
    }

    // all the editors of the validator are checked again when the field loses the focus
    public void setValidator(@NotNull EditorCoordinator validator) {
        text.addListener(SWT.FocusOut, e -> {
            if (validator.active) {
                validator.validateAll();
            }
        });
    }
}
