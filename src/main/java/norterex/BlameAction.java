package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

// Annotate of a log window: shows the blame of the files the selected commit changed, as of that commit.
public class BlameAction extends BaseSelectionAction<LogModel> {
    @NotNull
    private final CommandTarget background;

    public BlameAction(@NotNull LogModel model, @NotNull LogModel current, @NotNull FileActionContext background,
                       @NotNull CertificateStore window) {
        super(model);
        this.background = background;
        setLabel("Annotate");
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
        background.submit(LogReports.report("Annotate " + commit.substring(0, 8), () -> LogReports.blame(workTree, commit)));
    }
}
