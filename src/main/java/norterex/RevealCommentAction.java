package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

// Log of a log window: lists the commits up to the selected one (the files the commit changed, if asked from the
// files view), newest first.
public final class RevealCommentAction extends SelectedCommitAction {
    @NotNull
    private final CommandTarget background;

    public RevealCommentAction(@NotNull LogModel model, @NotNull CommitLogView view, RefreshOptions2 refresh,
                               @NotNull FileActionContext background, @NotNull CertificateStore window) {
        super(model, "Log");
        this.background = background;
    }

    @Override
    protected void executeOn(@NotNull File workTree, @NotNull String commit) {
        background.submit(LogReports.report("Log of " + commit.substring(0, 8), () -> LogReports.history(workTree, commit, false)));
    }
}
