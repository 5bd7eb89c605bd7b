/*
 * Runs the sync of each repository, keyed by the task's entries, on the task's worker side and
 * gathers outcomes on the context instead of throwing them. A push rejected for new remote commits
 * is retried once after a pull, and any other push or pull failure ends that repository's sync
 * with an error. Whatever happens, the repository is handed back to the background refresh, and
 * the UI-side task fires the listeners.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.PullResult;
import org.eclipse.jgit.api.PushCommand;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.transport.CredentialsProvider;
import org.eclipse.jgit.transport.PushResult;
import org.eclipse.jgit.transport.RefSpec;
import org.eclipse.jgit.transport.RemoteRefUpdate;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Synchronizes each repository with its SyncTarget: pushes first and, when the push is rejected for new remote commits,
// pulls and pushes again; or pulls first, then pushes. The window's listeners are told afterwards so the views refresh.
final class SyncTask extends RepositoryTask {
    /**
     * Raw map from each ToolItem entry to its SyncTarget; its key set is also what the base task
     * runs over.
     */
    private final Map targets;
    private final com.miratra.norterex.AppStates states;
    private final ListenerList listeners;
    private final CredentialsProvider credentials;
    private final PushSettings options;
    private final boolean pushFirst;
    private final SyncPreparation preparation;

    SyncTask(@NotNull Map targets, @NotNull com.miratra.norterex.AppStates states, @NotNull ListenerList listeners,
             @NotNull com.miratra.norterex.AppServices services, @NotNull PushSettings options, boolean pushFirst, boolean autoConfirmed,
             @NotNull SyncPreparation preparation, @NotNull OptionStore preferences, @NotNull CertificateStore window) {
        super(targets.keySet(), false);
        this.targets = targets;
        this.states = states;
        this.listeners = listeners;
        this.credentials = services.getCredentialsProvider();
        this.options = options;
        this.pushFirst = pushFirst;
        this.preparation = preparation;
    }

    @Override
    @Nullable
    protected EdtTask executeFor(@NotNull ToolItem entry, @NotNull ClientSession session, @NotNull ToolContextArg context,
                                 @NotNull ToolListenerArg listener, @NotNull ProgressListener progress, @NotNull CancellationToken token) {
        // The entry always comes from the map's own key set, so a target is expected for it.
        SyncTarget target = (SyncTarget) targets.get(entry);
        File root = entry.getEntry().getDirectory();
        progress.setText("Synchronizing " + root.getName() + " with " + target.getRemoteName());
        try (Git git = new Git(session.getRepository().getRepository())) {
            // Push first: only a rejection for new remote commits leads to the pull, and the
            // second push is the only retry.
            if (pushFirst) {
                if (!push(git, target, context)) {
                    pull(git, target, context);
                    if (!push(git, target, context)) {
                        context.addError(root.getName() + ": the push was rejected again.");
                    }
                }
            } else {
                // A failed pull throws, so the push is skipped and the error is recorded below.
                pull(git, target, context);
                if (!push(git, target, context)) {
                    context.addError(root.getName() + ": the push was rejected.");
                }
            }
            // Reached only when no exception escaped, so a failed sync is not reported as fetched.
            states.getRepositoryStates().notifyFetched(root);
        } catch (GitAPIException | IOException | IllegalArgumentException e) {  // also a config value JGit cannot read, thrown unchecked
            if (!UserCancelledException.isCause(e)) {  // a cancel (e.g. of the SSH login) is no failure to show
                context.addError(root.getName() + ": " + e.getMessage());
            }
        } finally {
            // In finally so the background refresh resumes even after a failure; it undoes the
            // busy mark set by SyncPreparation.runAfterChecks.
            preparation.finish(root);
        }
        // Returned on errors too, so the views refresh after a partial sync.
        return window -> listeners.fire(this);
    }

    private void pull(@NotNull Git git, @NotNull SyncTarget target, @NotNull ToolContextArg context) throws GitAPIException, IOException {
        // The remote "." is the local repository in git's convention, so there is nothing to
        // fetch.
        if (!".".equals(target.getRemoteName())) {  // a ref it could not update fails it, as git pull
            GitSelectionAction.log(git.fetch().setRemote(target.getRemoteName()).setCredentialsProvider(credentials).call());
        }
        // HEAD before the pull, for applyModes to compare against the pulled state.
        org.eclipse.jgit.lib.ObjectId before = git.getRepository().resolve(org.eclipse.jgit.lib.Constants.HEAD);
        // Rebase mode: the target's own mode when set; otherwise the branch section's value,
        // falling back to the pull section's value, which itself falls back to NONE.
        PullResult pull = git.pull().setRemote(target.getRemoteName()).setRemoteBranchName(target.getRemoteBranchName(git.getRepository().getConfig()))
                .setRebase(target.getPullMode() != null ? target.getPullMode() : PullAction.rebaseMode(git.getRepository().getConfig(), "branch", git.getRepository().getBranch(),  // as Pull reads it (JGit threw for yes)
                        PullAction.rebaseMode(git.getRepository().getConfig(), "pull", null, org.eclipse.jgit.lib.BranchConfig.BranchRebaseMode.NONE))).setCredentialsProvider(credentials).call();
        GitSelectionAction.applyModes(git, before);  // of a conflicting merge's files too
        // The IOException is caught in executeFor and shown; a null merge result means a rebase
        // ran, so the message takes the rebase status instead.
        if (!pull.isSuccessful()) {
            throw new IOException("Pull did not succeed: "
                    + (pull.getMergeResult() != null ? pull.getMergeResult().getMergeStatus()  // and the conflicting files, as the log's Pull
                    + (pull.getMergeResult().getConflicts() != null ? " " + pull.getMergeResult().getConflicts().keySet() : "")
                    + (pull.getMergeResult().getFailingPaths() != null ? " " + pull.getMergeResult().getFailingPaths() : "")  // local changes in the way, as Pull
                    : pull.getRebaseResult().getStatus() + PullAction.rebaseFiles(git, pull.getRebaseResult())));  // the files, as Pull
        }
        context.log("Pulled " + target.getRemoteName() + "/" + target.getRemoteBranchName(git.getRepository().getConfig()));
    }

    // false when the remote rejected the push because it has commits the branch lacks
    private boolean push(@NotNull Git git, @NotNull SyncTarget target, @NotNull ToolContextArg context) throws GitAPIException, IOException {
        // where Push goes (branch.<name>.pushRemote, remote.pushDefault), there under the branch's own name, as git push
        String remote = FilesPushToAction.pushRemote(git.getRepository().getConfig(), target.getBranch().getShortName());
        // Without a push remote configured, the push goes to the sync target's remote.
        remote = remote != null ? remote : target.getRemoteName();
        // For local branch feature with merge refs/heads/team/feature on the target remote, this
        // pushes refs/heads/feature:refs/heads/team/feature; to another push remote it pushes
        // refs/heads/feature:refs/heads/feature.
        PushCommand push = git.push().setRemote(remote).setCredentialsProvider(credentials).setForce(options.isForce())
                .setRefSpecs(new RefSpec(target.getBranch().getFullName() + ":refs/heads/" + (remote.equals(target.getRemoteName()) ? target.getRemoteBranchName(git.getRepository().getConfig()) : target.getBranch().getShortName())));
        if (options.isPushTags()) {
            push.setPushTags();
        }
        for (PushResult result : FilesPushToAction.call(push, context::log)) {
            for (RemoteRefUpdate update : result.getRemoteUpdates()) {
                // Any status other than these four throws and ends the sync of this repository.
                switch (update.getStatus()) {
                    case OK:
                    case UP_TO_DATE:
                        break;
                    case REJECTED_NONFASTFORWARD:
                    case REJECTED_REMOTE_CHANGED:
                        context.log("The push of " + target.getBranch().getShortName() + " was rejected: " + remote + " has new commits.");
                        // The first rejection ends the check; later updates are not looked at.
                        return false;
                    default:
                        throw new IOException("Push of " + update.getSrcRef() + " failed: " + update.getStatus()
                                + (update.getMessage() != null ? " (" + update.getMessage() + ")" : ""));
                }
            }
        }
        // Reached only when every update was OK or already up to date.
        context.log("Pushed " + target.getBranch().getShortName() + " to " + remote);
        return true;
    }
}
