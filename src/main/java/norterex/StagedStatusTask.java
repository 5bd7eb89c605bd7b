package norterex;

import org.jetbrains.annotations.NotNull;

// Scans the status of a repository and hands its staged (Index) changes to process() on the UI thread.
public abstract class StagedStatusTask extends AbstractStatusCommand {

    protected StagedStatusTask(@NotNull RepoRoot root, @NotNull RefreshOptions options) {
        super(new EverythingFilter(ChangeSelection.EMPTY), root, options);
    }

    // the root of the repository (e.g. a window's repository entry)
    protected StagedStatusTask(@NotNull ProjectEntry2 repository, @NotNull RefreshOptions options) {
        super(new EverythingFilter(ChangeSelection.EMPTY), new ItemFactory2(repository, RepoPath.ROOT), options);
    }

    // Scans the working tree and the Index; subclasses may collect more before or after.
    protected void collectStagedFiles(@NotNull ClientSession client, @NotNull ProgressListener progress, @NotNull CancellationToken cancel)
            throws CommandException {
        super.executeOn(client, progress, cancel);
    }

    protected abstract void process(@NotNull StatusEntryList stagedChanges, CertificateStore window);

    // The same for subclasses that work on the repository's handle (its config, its Index): by default it scans.
    protected void collectStagedFiles(@NotNull RepoHandle repo, @NotNull ProgressListener progress, @NotNull CancellationToken cancel)
            throws ApiException3 {
        collectStagedFiles((ClientSession) repo, progress, cancel);
    }

    @Override
    protected void executeOn(@NotNull ClientSession session, @NotNull ProgressListener progress, @NotNull CancellationToken cancel)
            throws ApiException3 {
        if (session instanceof RepoHandle) {
            collectStagedFiles((RepoHandle) session, progress, cancel);
            return;
        }
        try (RepoHandle repo = new RepoHandle(session.getEntry(), ClientSession.MUST_EXIST | (session.isBackground() ? ClientSession.BACKGROUND : 0))) {
            collectStagedFiles(repo, progress, cancel);
        }
    }

    @Override
    protected void processEntries(@NotNull StatusEntryList entries, CertificateStore window) {
        process(StatusEntryList.withIndexChanges(entries), window);
    }
}
