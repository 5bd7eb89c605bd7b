package norterex;

import org.jetbrains.annotations.NotNull;

// Scans the status of a repository and hands its staged (Index) changes to process() on the UI thread.
public abstract class StagedStatusTask extends AbstractStatusCommand {

    protected StagedStatusTask(@NotNull RepoRoot root, @NotNull RefreshOptions options) {
        super(new EverythingFilter(ChangeSelection.EMPTY), root, options);
    }

    // Scans the working tree and the Index; subclasses may collect more before or after.
    protected void collectStagedFiles(@NotNull ClientSession client, @NotNull ProgressListener progress, @NotNull CancellationToken cancel)
            throws CommandException {
        super.executeOn(client, progress, cancel);
    }

    protected abstract void process(@NotNull StatusEntryList stagedChanges, CertificateStore window);

    @Override
    protected void executeOn(@NotNull ClientSession session, @NotNull ProgressListener progress, @NotNull CancellationToken cancel)
            throws ApiException3 {
        collectStagedFiles(session, progress, cancel);
    }

    @Override
    protected void processEntries(@NotNull StatusEntryList entries, CertificateStore window) {
        process(StatusEntryList.withIndexChanges(entries), window);
    }
}
