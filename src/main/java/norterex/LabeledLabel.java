package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A value shown read-only beside its label (e.g. a certificate fingerprint); its text can be selected and copied.
public final class LabeledLabel extends EditorControl {
    private final LabeledTextField field;

    private LabeledLabel(@NotNull LabeledTextField field) {
        this.field = field;
    }

    @NotNull
    public static LabeledLabel create(@NotNull String label, @NotNull Composite parent) {
        LabeledTextField field = LabeledTextField.create(label, parent);
        field.configure(true, false);
        return new LabeledLabel(field);
    }

    public void setText(@Nullable String text) {
        field.setText(text);
    }

    @Override
    @NotNull
    public Control getControl() {
        return field.getControl();
    }
}
