package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A page of the setup wizards: shows a message in the header and registers its input when applied.
public abstract class SetupPage extends WizardPage {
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
