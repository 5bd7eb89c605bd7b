/*
 * Wraps an SWT check box and passes each click on to the editor's listeners through fireChanged.
 * It is built either straight in the parent or, when given a decoration, inside a margin-free
 * horizontal row that holds the box and then the decoration's icon. getControl returns that outer
 * control, so callers lay out the row rather than the bare button. Selecting, enabling and
 * mnemonic registration all act on the button alone.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

// A check box with its label.
public final class LabeledCheckbox extends EditorControl {
    private final Button button;
    // check box plus info icon, when created with a decoration
    private Composite row;

    public LabeledCheckbox(@NotNull String label, @NotNull Composite parent) {
        button = new Button(parent, SWT.CHECK);
        button.setText(label);
        button.addListener(SWT.Selection, e -> fireChanged());
    }

    // A check box followed by the decoration's info icon (e.g. telling why it is disabled).
    public LabeledCheckbox(@NotNull String label, @NotNull InfoDecoration decoration, @NotNull Composite parent) {
        row = new Composite(parent, SWT.NONE);
        org.eclipse.swt.layout.RowLayout layout = new org.eclipse.swt.layout.RowLayout(SWT.HORIZONTAL);
        // Zero margins keep the row only as large as the box and icon, and center lines them up
        // vertically.
        layout.marginLeft = layout.marginTop = layout.marginRight = layout.marginBottom = 0;
        layout.center = true;
        row.setLayout(layout);
        // The button is created before the decoration attaches, so the icon comes after it in the
        // row.
        button = new Button(row, SWT.CHECK);
        button.setText(label);
        button.addListener(SWT.Selection, e -> fireChanged());
        decoration.attach(row);
    }

    @Override
    public boolean isEnabled() {
        return button.isEnabled();
    }

    @NotNull
    public Control getControl() {
        // Only the decorated constructor sets row, so whether it is set decides which control gets
        // laid out.
        return row != null ? row : button;
    }

    public boolean isSelected() {
        return button.getSelection();
    }

    public void setSelected(boolean selected) {
        button.setSelection(selected);
    }

    public void setEnabled(boolean enabled) {
        button.setEnabled(enabled);
    }

    public boolean isChecked() {
        return isSelected();
    }

    public void setChecked(boolean checked) {
        setSelected(checked);
    }

    /**
     * addTo, setListener and setGroup all end in register.
     */
    public void addTo(@NotNull ButtonGroup group) {
        register(group);
    }

    public void addSelectionListener(@NotNull Listener listener) {
        button.addListener(SWT.Selection, listener);
    }

    // gives the label a mnemonic within the group
    public void register(@NotNull ButtonGroup group) {
        group.add(button);
    }

    public void setListener(@NotNull ButtonGroup group) {
        register(group);
    }

    public void setGroup(@NotNull ButtonGroup group) {
        register(group);
    }
}
