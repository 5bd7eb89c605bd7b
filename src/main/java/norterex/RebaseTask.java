/*
 * Two steps that share no state. The static prepare opens the model's work tree on its own, reads
 * the conflicting paths from the status and returns a message task when the status read fails or
 * conflicts remain, or null otherwise. run does not call prepare. run opens a session on the same
 * repository, hands the continue operation and the holder's preserve-merges flag to
 * RebaseControlAction.proceed, and turns an unsuccessful status into a follow-up message task.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.RebaseCommand;
import org.eclipse.jgit.api.RebaseResult;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Continues the rebase a repository is in (like "git rebase --continue"), in the background.
public final class RebaseTask implements TaskBody {
    private final RepoModel repository;
    private final RebaseOptionsHolder options;
    /**
     * Passed to proceed and used as the parent of the failure message that run returns.
     */
    private final CertificateStore context;

    public RebaseTask(@NotNull RepoModel repository, @NotNull RebaseOptionsHolder options, @NotNull CertificateStore context) {
        this.repository = repository;
        this.options = options;
        this.context = context;
    }

    // What has to happen before the rebase can go on: a message if conflicts are still unresolved, else null.
    @Nullable
    public static UiTask prepare(@NotNull RepoModel repository) {
        File dir = repository.getFile();
        Set<String> conflicting;
        // Git.wrap does not close the repository it wraps, so repo is listed as its own resource
        // and both are closed.
        try (Repository repo = new FileRepositoryBuilder().setWorkTree(dir).readEnvironment().findGitDir(dir).build();
             Git git = Git.wrap(repo)) {
            conflicting = git.status().call().getConflicting();
        } catch (IOException | GitAPIException e) {
            // The lambda captures the exception, so its message is shown later, when the returned
            // task runs.
            return window -> Dialogs.showAsyncMessage("Rebase", "Can't continue the rebase.", e.getMessage(), false, window);
        }
        // Null means nothing has to be done before the rebase can go on.
        if (conflicting.isEmpty()) {
            return null;
        }
        // Example: with 3 unmerged paths the detail reads "Resolve the conflicts of 3 file(s) and
        // stage them first."
        return window -> Dialogs.showAsyncMessage("Rebase", "Can't continue the rebase while there are conflicts.",
                "Resolve the conflicts of " + conflicting.size() + " file(s) and stage them first.", false, window);
    }

    @Override
    @Nullable
    public EdtTask run(@NotNull Object session, @NotNull ProgressListener progress, @NotNull CancellationToken cancellation,
                       @NotNull CertificateStore window) throws ApiException3 {
        progress.setText("Continuing rebase");
        RebaseResult result;
        // The session argument must be a RefreshOptions2, or the cast throws; the session and the
        // wrapping Git are closed before the status is checked.
        try (ClientSession clientSession = ((RefreshOptions2) session).open(repository::getFile);
             Git git = Git.wrap(clientSession.getRepository().getRepository())) {
            result = RebaseControlAction.proceed(git, RebaseCommand.Operation.CONTINUE, options.isPreserveMerges(), context,
                    org.eclipse.swt.widgets.Display.getDefault());
        } catch (GitAPIException | IOException e) {
            // Checked JGit and I/O failures surface as ApiException3 to the task runner.
            throw new ApiException3(e);
        }
        RebaseResult.Status status = result.getStatus();
        // A successful status needs no follow-up UI task.
        if (status.isSuccessful()) {
            return null;
        }
        // STOPPED and CONFLICTS ask the user to resolve and continue again; any other unsuccessful
        // status, for example FAILED, gives "The rebase ended with status FAILED."
        String details = status == RebaseResult.Status.STOPPED || status == RebaseResult.Status.CONFLICTS
                ? "The rebase stopped (" + status + "); resolve the conflicts and continue again."
                : "The rebase ended with status " + status + ".";
        return w -> Dialogs.showAsyncMessage("Rebase", "The rebase could not be completed.", details, false, context);
    }
}
