/*
 * Pushes one ref spec to a named remote after a commit, in the commit's session, and sends the
 * push output to the context's log. Any ref update that is neither OK nor UP_TO_DATE is both added
 * to the context's errors and thrown, which fails the post-commit step. A JGit API exception is
 * wrapped the same way.
 */
package norterex;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.transport.PushResult;
import org.eclipse.jgit.transport.RefSpec;
import org.eclipse.jgit.transport.RemoteRefUpdate;
import org.jetbrains.annotations.NotNull;

// Pushes the new commit right after committing (in the commit's session), to the remote and ref spec given.
public class PushProgress implements PostCommitAction {
    private final String remote;
    private final RefSpec refSpec;

    public PushProgress(@NotNull String remote, @NotNull RefSpec refSpec) {
        this.remote = remote;
        this.refSpec = refSpec;
    }

    @Override
    public void run(@NotNull ClientSession session, @NotNull ToolContextArg ctx, @NotNull ProgressListener progress,
                    @NotNull CancellationToken cancelToken) throws ApiException3 {
        // Shows the remote's name in the progress text while the push runs.
        progress.setText("Pushing to " + remote);
        try (Git git = Git.wrap(session.getRepository().getRepository())) {
            // FilesPushToAction.call runs the push command, with ctx::log receiving its output
            // lines.
            for (PushResult pushResult : FilesPushToAction.call(git.push().setRemote(remote).setRefSpecs(refSpec), ctx::log)) {
                for (RemoteRefUpdate update : pushResult.getRemoteUpdates()) {
                    RemoteRefUpdate.Status status = update.getStatus();
                    if (status != RemoteRefUpdate.Status.OK && status != RemoteRefUpdate.Status.UP_TO_DATE) {
                        String message = "Pushing " + update.getRemoteName() + " failed: " + status
                                + (update.getMessage() != null ? " (" + update.getMessage() + ")" : "");
                        ctx.addError(message);
                        // Throws on the first failed update, so the updates and results after it
                        // are not checked.
                        throw new ApiException3(message);
                    }
                }
            }
        } catch (GitAPIException e) {
            // Wraps the JGit API exception in ApiException3, so callers deal with a single
            // exception type.
            throw new ApiException3(e);
        }
    }

    @Override
    public String toString() {
        // Example: "origin refs/heads/main:refs/heads/main", the remote name and then RefSpec's
        // own text.
        return remote + " " + refSpec;
    }
}
