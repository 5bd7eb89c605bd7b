package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Creates a dialog on the UI thread, shows it modally and hands it back once confirmed.
public abstract class DialogLauncher {
    @NotNull
    protected abstract ConfirmDialog2 createTask();

    // the closed dialog if it was confirmed (OK), else null; may be called from any thread
    @Nullable
    public ConfirmDialog2 show() {
        ConfirmDialog2[] result = new ConfirmDialog2[1];
        Runnable task = () -> {
            ConfirmDialog2 dialog = createTask();
            if (dialog.open() == BaseDialog.OK) {
                result[0] = dialog;
            }
        };
        if (Resolver.isEdt()) {
            task.run();
        } else {
            Resolver.syncExec(task);
        }
        return result[0];
    }
}
