package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

// Investigate of a log window: shows the history of the files the selected commit changed, up to that commit.
public final class ShowPathAction extends BaseSelectionAction<LogModel> {
    @NotNull
    private final CertificateStore window;

    public ShowPathAction(@NotNull LogModel model, @NotNull CommitListModel changes, @NotNull LogChooserSettings refs,
                          @NotNull CertificateStore window) {
        super(model);
        this.window = window;
        setLabel("Investigate");
        model.addListener((ContextListener) this::contextChanged);
        init();
    }

    @Override
    protected boolean isApplicable(@NotNull LogModel model) {
        CommitDecoration item = model.getSingleItem(false);
        return item != null && item.getCommitId() != null && model.getRoot(false) != null;
    }

    @Override
    protected void execute(@NotNull LogModel model) {
        File workTree = model.getRoot(true).getFile();
        String commit = model.getSingleItem(false).getCommitId().getName();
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
