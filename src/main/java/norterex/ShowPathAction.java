package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

// Investigate of a log window: shows the history of the files the selected commit changed, up to that commit.
public final class ShowPathAction extends SelectedCommitAction {
    @NotNull
    private final CertificateStore window;

    public ShowPathAction(@NotNull LogModel model, @NotNull CommitListModel changes, @NotNull LogChooserSettings refs,
                          @NotNull CertificateStore window) {
        super(model, "Investigate");
        this.window = window;
    }

    @Override
    protected void executeOn(@NotNull File workTree, @NotNull String commit) {
        Thread worker = new Thread(() -> {
            EdtTask result = LogReports.report("History of " + commit.substring(0, 8),
                    () -> LogReports.history(workTree, commit, true)).run(ProgressListener.NONE, CancellationToken.NEVER);
            if (result != null) {
                Resolver.asyncExec(() -> result.runInEdt(window));
            }
        }, "Investigate " + commit);
        worker.setDaemon(true);
        worker.start();
    }
}
