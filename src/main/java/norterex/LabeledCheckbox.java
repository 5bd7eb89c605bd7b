package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

// A check box with its label.
public final class LabeledCheckbox {
    private final Button button;

    public LabeledCheckbox(@NotNull String label, @NotNull Composite parent) {
        button = new Button(parent, SWT.CHECK);
        button.setText(label);
    }

    @NotNull
    public Control getControl() {
        return button;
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

    public void addSelectionListener(@NotNull Listener listener) {
        button.addListener(SWT.Selection, listener);
    }

    // gives the label a mnemonic within the group
    public void register(@NotNull ButtonGroup group) {
        group.add(button);
    }

    public void setGroup(@NotNull ButtonGroup group) {
        register(group);
    }
}
