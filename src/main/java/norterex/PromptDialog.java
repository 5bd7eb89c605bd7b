package norterex;

import org.jetbrains.annotations.NotNull;

// A question put to the user; subclasses build the dialog that asks it, which is shown modally on the UI thread.
abstract class PromptDialog extends DialogTask {

    @NotNull
    protected abstract DialogDescriptor createPrompt();

    @Override
    @NotNull
    protected ConfirmDialog2 createDialog() {
        return (ConfirmDialog2) createPrompt();
    }
}
