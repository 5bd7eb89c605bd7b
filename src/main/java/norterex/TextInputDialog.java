package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A dialog asking for one line of text (e.g. the new path of a file) in a field prefilled with the current value;
// OK is possible only while validate accepts the input.
abstract class TextInputDialog extends ValidatedMessageDialog implements LoginInput {
    private String currentValue;
    private LabeledTextField field;
    private String value;

    // the dialog's size is remembered under historyKey
    protected TextInputDialog(@NotNull String historyKey, @NotNull String title, @NotNull String header, @NotNull String description,
                              @NotNull CertificateStore owner) {
        super(SWT.SHEET | SWT.BORDER | SWT.TITLE | SWT.CLOSE | SWT.RESIZE, header, description, owner);
        setTitle(title);
        restoreBounds(historyKey, 400, 0, null);
    }

    // the field for the input, showing the current value
    protected abstract LabeledTextField createInputField(String currentValue, Composite parent);

    // throws if newValue is no acceptable replacement for currentValue
    protected abstract void validate(@Nullable String currentValue, @NotNull String newValue) throws ValidationException;

    // opens the dialog for the current value; the entered text after OK, null if cancelled
    @Nullable
    public String open(@Nullable String currentValue) {
        this.currentValue = currentValue;
        return open() == OK ? value : null;
    }

    @NotNull
    @Override
    protected Control createContent(@NotNull Composite parent) {
        field = createInputField(currentValue != null ? currentValue : "", parent);
        getRegistrar().register(field, this);
        field.requestFocus();
        return field.getControl();
    }

    @Override
    public void checkEditor(@NotNull Editor editor) throws ValidationException {
        validate(currentValue, field.getText());
    }

    @Override
    protected void saveInput() {
        value = field.getText();
        super.saveInput();
    }
}
