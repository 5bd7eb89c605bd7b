package norterex;

import org.jetbrains.annotations.NotNull;

// Asks a question in a dialog on the UI thread, from any thread; execute() tells whether the user confirmed it.
public abstract class ConfirmationTask {
    @NotNull
    protected abstract ConfirmDialog2 createDialog();

    public boolean execute() {
        int[] option = {DialogTask.CLOSED};
        Resolver.syncExec(() -> option[0] = createDialog().open());
        return option[0] == BaseDialog.OK;
    }
}
