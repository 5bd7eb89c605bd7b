package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Scans the working tree status of a repository and opens the result (e.g. the commit dialog) on the UI thread.
public abstract class StatusTask extends AbstractStatusCommand {
    private String gitDirPath;

    protected StatusTask(@NotNull ToolItem root, @NotNull RefreshOptions options) {
        super(new EverythingFilter(ChangeSelection.EMPTY), root, options);
    }

    // Runs before the scan: checks for cancellation and remembers the repository's Git directory.
    protected void prepare(@NotNull ClientSession client, @NotNull ProgressListener progress, @NotNull CancellationToken cancel)
            throws CommandException {
        CancelledException.throwIfCancelled(cancel);
        gitDirPath = client.getContext().getGitDirectory().getPath();
    }

    // Shows the changes found; target is where to commit (null: the current branch).
    protected abstract void open(@NotNull StatusEntryList changes, @Nullable String gitDirPath, @Nullable CommitTarget target);

    @Override
    protected void executeOn(@NotNull ClientSession session, @NotNull ProgressListener progress, @NotNull CancellationToken cancel)
            throws ApiException3 {
        prepare(session, progress, cancel);
        super.executeOn(session, progress, cancel);
    }

    @Override
    protected void processEntries(@NotNull StatusEntryList entries, CertificateStore window) {
        open(entries, gitDirPath, null);
    }
}
