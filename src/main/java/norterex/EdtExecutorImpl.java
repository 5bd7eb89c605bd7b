package norterex;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

// Runs UI work for a project window; work arriving after the window was closed is dropped.
final class EdtExecutorImpl extends EdtExecutor {
    private final ProjectBase project;
    private final CertificateStore window;

    EdtExecutorImpl(@NotNull ProjectBase project, @NotNull CertificateStore window) {
        this.project = project;
        this.window = window;
    }

    @Override
    @NotNull
    public CertificateStore getWindow() {
        return window;
    }

    @Override
    @NotNull
    public Executor getRunner() {
        Executor runner = super.getRunner();
        return task -> runner.execute(() -> {
            if (!project.isDisposed()) {
                task.run();
            }
        });
    }
}
