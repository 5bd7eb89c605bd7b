package norterex;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ValidatedMessageDialog extends MessageDialog {
    protected final EditorCoordinator validator = new DialogValidator(this, this.getShell());
    // validates the dialog again when an editor it is added to changes
    protected final ChangeListener changeListener = source -> revalidate();
    // the same, for editors that report changes to validate (Editor.addValidationListener)
    protected final ChangeListener validationListener = changeListener;

    protected ValidatedMessageDialog(int messageType, String title, String text, @NotNull CertificateStore options) {
        this(messageType, title, text, (Image) null, options);
        if (options == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
    }

    protected ValidatedMessageDialog(int messageType, String title, String text, @Nullable Image image, @NotNull CertificateStore options) {
        super(messageType, title, text, image, options);
        if (options == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        }
    }

    @Override
    protected void createControls(@NotNull Shell shell) {
        if (shell == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            super.createControls(shell);
            validator.refreshEditorStates();
            validator.validateAll();
            validator.setActive(true);
        }
    }

    @Override
    protected void onStateChanged(int state) {
        super.onStateChanged(state);
        validator.setActive(false);
    }

    // shown while the input is valid (null: none)
    @Nullable
    String warning;

    protected final void setWarning(@Nullable String warning) {
        this.warning = warning;
    }

    protected final EditorRegistry getRegistrar() {
        return validator.createRegistrar();
    }

    // validates the input again (once the dialog's controls are there)
    final void revalidate() {
        if (validator.active) {
            validator.validate(null);
        }
    }

    public final boolean isValid() {
        return validator.validate((String) null);
    }

    protected void validateContent() throws ValidationException {
    }

    // OK: only with valid input, which is taken over (saveInput, saveSettings) before the dialog closes
    @Override
    protected void finish() {
        if (!isValid()) {
            return;
        }
        saveInput();
        saveSettings();
        onOk();
    }

    // OK with valid input, taken over: closes the dialog; subclasses take over more input first
    protected void onOk() {
        okPressed();
    }

    // the controls below the message
    @Override
    @NotNull
    protected org.eclipse.swt.widgets.Control createDialogArea(@NotNull org.eclipse.swt.widgets.Composite parent) {
        return createContents(parent);
    }

    // the controls of the dialog below the message; none unless a subclass adds some
    @NotNull
    protected org.eclipse.swt.widgets.Control createContents(@NotNull org.eclipse.swt.widgets.Composite parent) {
        return super.createDialogArea(parent);
    }

    // takes the input of the controls over before they are disposed
    protected void saveInput() {
    }

    // stores the options chosen in the dialog for the next time
    protected void saveSettings() {
    }
}
