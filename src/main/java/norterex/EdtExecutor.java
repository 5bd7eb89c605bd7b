package norterex;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

// Runs work on the UI thread for a given window.
public abstract class EdtExecutor {

    @NotNull
    public abstract CertificateStore getWindow();

    @NotNull
    public Executor getRunner() {
        return Resolver::asyncExec;
    }

    public void execute(@NotNull EdtTask task) {
        getRunner().execute(() -> task.runInEdt(getWindow()));
    }

    // hands the task to the UI thread
    public void submit(@NotNull EdtTask task) {
        execute(task);
    }

    // The window whose UI thread runs the work.
    @NotNull
    public CertificateStore getEdtRunner() {
        return getWindow();
    }
}
