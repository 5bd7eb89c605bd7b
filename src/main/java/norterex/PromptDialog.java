package norterex;

import org.jetbrains.annotations.NotNull;

// A question put to the user; subclasses build the dialog that asks it.
abstract class PromptDialog {

    @NotNull
    protected abstract DialogDescriptor createPrompt();
}
