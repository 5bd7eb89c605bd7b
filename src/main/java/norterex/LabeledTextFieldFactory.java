package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

// Creates the single-line labeled text fields of pages and dialogs.
public final class LabeledTextFieldFactory {
    @NotNull
    public static LabeledTextField create(@NotNull String label, @NotNull Composite parent) {
        return new LabeledTextField(label, false, parent);
    }
}
