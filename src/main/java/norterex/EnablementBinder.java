/*
 * Enables the targets only while the check box is both selected and enabled, updating them on each
 * selection event and once when bound.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

// Keeps controls enabled exactly while a check box is selected.
public final class EnablementBinder {

    public static void bind(@NotNull LabeledCheckbox check, @NotNull EnablementTarget[] targets) {
        Runnable update = () -> {
            boolean enabled = check.isSelected() && check.isEnabled();
            for (EnablementTarget target : targets) {
                target.setEnabled(enabled);
            }
        };
        check.addSelectionListener(event -> {
            if (event.type == SWT.Selection) {
                update.run();
            }
        });
        // Sets the starting state, because no selection event arrives until the box is clicked.
        update.run();
    }

    @NotNull
    public static EnablementTarget target(@NotNull LabeledTextField field) {
        return field::setEnabled;
    }
}
