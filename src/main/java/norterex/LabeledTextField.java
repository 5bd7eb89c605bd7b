package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A text field with its label in front (no label when the label text is empty).
public final class LabeledTextField extends EditorControl {
    private final Composite row;
    private final Label label;
    private final Text text;
    private boolean trim;

    public LabeledTextField(@NotNull String label, boolean multiLine, @NotNull Composite parent) {
        row = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(label.isEmpty() ? 1 : 2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        row.setLayout(layout);
        if (label.isEmpty()) {
            this.label = null;
        } else {
            this.label = new Label(row, SWT.NONE);
            this.label.setText(label);
        }
        text = new Text(row, SWT.BORDER | (multiLine ? SWT.MULTI | SWT.WRAP | SWT.V_SCROLL : SWT.SINGLE));
        text.setLayoutData(new GridData(SWT.FILL, multiLine ? SWT.FILL : SWT.CENTER, true, multiLine));
        text.addListener(SWT.Modify, e -> fireChanged());
    }

    // a single-line field
    @NotNull
    public static LabeledTextField create(@NotNull String label, @NotNull Composite parent) {
        return new LabeledTextField(label, false, parent);
    }

    // readOnly: the text cannot be edited; trim: getText and getTextOrNull ignore surrounding white space
    public void configure(boolean readOnly, boolean trim) {
        text.setEditable(!readOnly);
        this.trim = trim;
    }

    // makes the field wide enough for the given number of characters
    public void setColumns(int columns) {
        GC gc = new GC(text);
        try {
            ((GridData) text.getLayoutData()).widthHint = (int) Math.ceil(gc.getFontMetrics().getAverageCharacterWidth() * columns);
        } finally {
            gc.dispose();
        }
    }

    // all the editors of the validator are checked again when the field loses the focus
    public void setValidator(@NotNull EditorCoordinator validator) {
        text.addListener(SWT.FocusOut, e -> {
            if (validator.active) {
                validator.validateAll();
            }
        });
    }

    public void requestFocus() {
        text.setFocus();
    }

    // the text widget itself (e.g. to install a completion or a verify listener on it)
    @NotNull
    public Text getTextWidget() {
        return text;
    }

    // the text, or null if it is empty
    @Nullable
    public String getTextOrNull() {
        String value = trim ? text.getText().trim() : text.getText();
        return value.isEmpty() ? null : value;
    }

    @Override
    @NotNull
    public Control getControl() {
        return row;
    }

    @Override
    public boolean isEnabled() {
        return text.isEnabled();
    }

    @Override
    public void setEnabled(boolean enabled) {
        text.setEnabled(enabled);
        if (label != null) {
            label.setEnabled(enabled);
        }
    }

    // the label text, empty if there is none
    @NotNull
    public String getLabel() {
        return label != null ? label.getText() : "";
    }

    @NotNull
    public String getText() {
        return trim ? text.getText().trim() : text.getText();
    }

    public void setText(@Nullable String value) {
        text.setText(value != null ? value : "");
    }

    // the entered text without surrounding white space
    @NotNull
    public String getValue() {
        return text.getText().trim();
    }

    public void setValue(@Nullable String value) {
        setText(value);
    }

    // selects the characters from start to end (exclusive)
    public void setSelection(int start, int end) {
        text.setSelection(start, end);
    }

    public void selectText() {
        text.selectAll();
        text.setFocus();
    }

    // gives the label a mnemonic within the group
    public void addTo(@NotNull ButtonGroup group) {
        if (label != null) {
            group.add(label);
        }
    }
}
