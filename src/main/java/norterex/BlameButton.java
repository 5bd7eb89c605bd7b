package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

// A push button of the blame window that runs an action; it is enabled while the action is.
public class BlameButton {
    @NotNull
    private final Button button;

    public BlameButton(@NotNull String text, boolean primary, @NotNull MenuBuilder action,
                       @NotNull Composite parent) {
        button = new Button(parent, SWT.PUSH | SWT.WRAP);
        button.setText(text);
        // keeps the width of its first text: a longer one (the hunk count) wraps
        ControlSizes.setSize(button, button.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        button.setEnabled(action.isEnabled());
        button.addListener(SWT.Selection, event -> action.run());
        action.addPropertyListener(property -> {
            if (!button.isDisposed()) {
                button.setEnabled(action.isEnabled());
            }
        });
        if (primary) {
            parent.getShell().setDefaultButton(button);
        }
    }

    @NotNull
    public Control getControl() {
        return button;
    }

    public boolean isDisposed() {
        return button.isDisposed();
    }

    public void setText(@NotNull String text) {
        button.setText(text);
        button.getParent().layout(new Control[]{button});
    }
}
