package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

// Push buttons beside a list that open a dialog (e.g. the choice of the branches a commit chooser shows).
public final class ButtonFactory {
    // a button running action when pressed
    @NotNull
    public static Button create(@NotNull Runnable action, @NotNull Composite parent) {
        Button button = new Button(parent, SWT.PUSH);
        button.setText("Branches...");
        button.addListener(SWT.Selection, event -> action.run());
        return button;
    }
}
