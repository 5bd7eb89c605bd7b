package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

// Log of a log window: lists the commits up to the selected one (the files the commit changed, if asked from the
// files view), newest first.
public final class RevealCommentAction extends BaseSelectionAction<LogModel> {
    @NotNull
    private final CommandTarget background;

    public RevealCommentAction(@NotNull LogModel model, @NotNull CommitLogView view, RefreshOptions2 refresh,
                               @NotNull FileActionContext background, @NotNull CertificateStore window) {
        super(model);
        this.background = background;
        setLabel("Log");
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
        background.submit(LogReports.report("Log of " + commit.substring(0, 8), () -> LogReports.history(workTree, commit, false)));
    }
}
