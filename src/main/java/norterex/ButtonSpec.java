package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A dialog button: its label and the option the dialog is closed with when it is pressed.
public class ButtonSpec {
    private final BaseDialog dialog;
    private final String label;
    private final int option;
    private boolean enabled = true;
    @Nullable
    private Button button;

    public ButtonSpec(@NotNull BaseDialog dialog, @NotNull String label, int option) {
        this.dialog = dialog;
        this.label = label;
        this.option = option;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (button != null && !button.isDisposed()) {
            button.setEnabled(enabled);
        }
    }

    // Called when the button is pressed: closes the dialog with the button's option.
    protected void pressed() {
        dialog.buttonPressed(option);
    }

    @NotNull
    Button create(@NotNull Composite parent) {
        button = new Button(parent, SWT.PUSH);
        button.setText(label);
        button.setEnabled(enabled);
        button.addListener(SWT.Selection, e -> pressed());
        if (dialog.buttonGroup != null) {
            dialog.buttonGroup.add(button);
        }
        return button;
    }
}
