package norterex;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

// Runs the work of a log chooser dialog's commit list on the UI thread, as long as the dialog is open.
final class PanelCallbacks extends EdtExecutor {
    private final AbstractLogChooserPanel panel;

    PanelCallbacks(@NotNull AbstractLogChooserPanel panel) {
        this.panel = panel;
    }

    @NotNull
    @Override
    public CertificateStore getWindow() {
        return panel.getDialogContext();
    }

    @NotNull
    @Override
    public Executor getRunner() {
        return task -> Resolver.asyncExec(() -> {
            if (!panel.isDisposed()) {
                task.run();
            }
        });
    }
}
