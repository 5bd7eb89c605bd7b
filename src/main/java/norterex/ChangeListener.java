package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

// Told when the observed object (a model, provider or editor) has changed; source is the changed object.
@FunctionalInterface
public interface ChangeListener {
    void notifyChanged(Object source);

    // notified whenever the button is selected or deselected
    default void watch(@NotNull Button button) {
        button.addListener(SWT.Selection, e -> notifyChanged(button));
    }
}
