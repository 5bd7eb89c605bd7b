package norterex;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.Status;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A commit step of the commit dialog for one revision: checks what is staged in the repository, then commits the entries.
public abstract class AbstractRevisionAction {
    protected final ToolItem item;
    protected final RefreshOptions options;

    protected AbstractRevisionAction(@NotNull ToolItem item, @NotNull RefreshOptions options) {
        this.item = item;
        this.options = options;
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

    protected abstract void commitChanges(@NotNull StatusEntryList entries, @Nullable String message, @Nullable CommitSignature signature);

    // checks the staged state, then commits the entries with the message
    public void run(@NotNull RepoHandle repo, @NotNull StatusEntryList entries, @Nullable String message, @Nullable CommitSignature signature,
                    @NotNull ProgressListener progress, @NotNull CancellationToken token) throws ApiException3 {
        collectStagedFiles(repo, progress, token);
        if (token.isCancelled()) {
            return;
        }
        commitChanges(entries, message, signature);
    }
}
