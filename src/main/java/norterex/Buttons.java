package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

// Push buttons for actions.
public final class Buttons {
    // a button with the action's label and image, running the action when pressed
    @NotNull
    public static Button create(@NotNull MenuBuilder action, @NotNull Composite parent) {
        Button button = new Button(parent, SWT.PUSH);
        button.setText(action.getLabel() != null ? action.getLabel() : "");
        if (action.getImage() != null) {
            button.setImage(action.getImage());
        }
        button.setEnabled(action.isEnabled());
        button.addListener(SWT.Selection, e -> action.run());
        return button;
    }
}
