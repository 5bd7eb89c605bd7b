package norterex;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

// The executor of a window's logs: UI work runs on the window's UI thread (as its EdtExecutor runs it), background
// work (Runnables) on the application's task queue.
public final class WindowExecutor extends EdtExecutor implements ProcessSettings {
    @NotNull
    private final EdtExecutor edt;
    @NotNull
    private final ProcessSettings background;

    public WindowExecutor(@NotNull EdtExecutor edt, @NotNull ProcessSettings background) {
        this.edt = edt;
        this.background = background;
    }

    @Override
    @NotNull
    public CertificateStore getWindow() {
        return edt.getWindow();
    }

    @Override
    @NotNull
    public Executor getRunner() {
        return edt.getRunner();
    }

    // runs the task off the UI thread
    @Override
    public void execute(@NotNull Runnable task) {
        background.execute(task);
    }
}
