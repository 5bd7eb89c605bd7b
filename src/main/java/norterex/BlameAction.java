package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

// Annotate of a log window: shows the blame of the files the selected commit changed, as of that commit.
public class BlameAction extends SelectedCommitAction {
    @NotNull
    private final CommandTarget background;

    public BlameAction(@NotNull LogModel model, @NotNull LogModel current, @NotNull FileActionContext background,
                       @NotNull CertificateStore window) {
        super(model, "Annotate");
        this.background = background;
    }

    @Override
    protected void executeOn(@NotNull File workTree, @NotNull String commit) {
        background.submit(LogReports.report("Annotate " + commit.substring(0, 8), () -> LogReports.blame(workTree, commit)));
    }
}
