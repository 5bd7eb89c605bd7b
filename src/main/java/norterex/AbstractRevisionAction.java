package norterex;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.Status;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Config;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A commit step for one repository, run in the window's task queue: checks what is staged in the repository, scans
// its changes and reads the commit template and the checks a commit there must pass, then hands them to
// commitChanges() on the UI thread.
public abstract class AbstractRevisionAction extends AbstractStatusCommand {
    @Nullable
    private String message;
    @Nullable
    private CommitChecks checks;

    protected AbstractRevisionAction(@NotNull ToolItem item, @NotNull RefreshOptions options) {
        super(new EverythingFilter(ChangeSelection.EMPTY), item, options);
    }

    // reads the index state of the repository; fails when a merge left conflicts in it
    protected void collectStagedFiles(@NotNull RepoHandle repo, @NotNull ProgressListener progress, @NotNull CancellationToken token) throws ApiException3 {
        progress.setText("Collecting staged files");
        try {
            Status status = Git.wrap(repo.getContext().getRepository()).status().call();
            if (!status.getConflicting().isEmpty()) {
                throw new ApiException3("Can't commit", "The index still contains conflicts: " + String.join(", ", status.getConflicting()));
            }
        } catch (GitAPIException e) {
            throw new ApiException3(e);
        }
    }

    // entries: the changes of the repository; message: its commit template (null if none); checks: those of the committer
    protected abstract void commitChanges(@NotNull StatusEntryList entries, @Nullable String message, @Nullable CommitChecks checks);

    @Override
    protected void executeOn(@NotNull ClientSession session, @NotNull ProgressListener progress, @NotNull CancellationToken cancel)
            throws ApiException3 {
        try (RepoHandle repo = new RepoHandle(session.getEntry(), ClientSession.MUST_EXIST | ClientSession.BACKGROUND)) {
            collectStagedFiles(repo, progress, cancel);
            Config config = repo.getContext().getRepository().getConfig();
            message = CommitInfoLoader.loadMessage(repo, progress);  // as git commit
            checks = CommitChecks.forCommitter(config);
        }
        CancelledException.throwIfCancelled(cancel);
        super.executeOn(session, progress, cancel);
    }

    @Override
    protected void processEntries(@NotNull StatusEntryList statusEntries, CertificateStore certificateStore) {
        commitChanges(statusEntries, message, checks);
    }
}
