package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A page of the setup wizards: shows a message in the header and registers its input when applied.
public abstract class SetupPage extends WizardPage {
    @Nullable
    private EditorCoordinator validator;

    protected SetupPage(@NotNull String title, @NotNull WizardBase wizard) {
        super(title, wizard);
    }

    @Nullable
    public String getMessage() {
        return getDescription();
    }

    @NotNull
    public ActionContext getContext() {
        return getWizard().getActionContext();
    }

    // Binds the page's editors to their checks: while an input is invalid the wizard can't finish and
    // its help text tells why.
    @NotNull
    protected Binder getBindings() {
        if (validator == null) {
            validator = new EditorCoordinator(getShell()) {
                @Override
                protected void reportStatus(@Nullable String message, boolean valid) {
                    org.eclipse.swt.widgets.Button finish = getWizard().getFinishButton();
                    if (finish != null && !finish.isDisposed()) {
                        finish.setEnabled(valid);
                    }
                    getWizard().getPanel().getController().setHelpText(message != null ? message : "");
                }
            };
            validator.setActive(true);
        }
        return new Binder(validator.createRegistrar());
    }

    // Registers what the page collected; called when the page is applied.
    public void onRegister() {
    }

    @Override
    protected void applyChanges(@NotNull Runnable onSuccess) {
        onRegister();
        onSuccess.run();
    }

    @Nullable
    @Override
    String getHeaderText() {
        return getMessage();
    }
}
