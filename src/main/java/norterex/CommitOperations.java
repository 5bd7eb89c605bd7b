package norterex;

import java.util.Collection;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.jetbrains.annotations.NotNull;

// The background part of the log's Pull: pulls the roots on the dispatcher.
public final class CommitOperations {
    private final Dispatcher dispatcher;

    public CommitOperations(@NotNull ActionBinder binder, @NotNull Dispatcher dispatcher, @NotNull ProcessSettings processSettings, Listener listener) {
        this.dispatcher = dispatcher;
    }

    // pulls each root from its branch's upstream (git pull: merge or rebase as the branch's settings say)
    public void pull(@NotNull Collection<ConnectionSettings> roots) {
        dispatcher.dispatch(new ActionHandler() {
            @Override
            public EdtTask run(@NotNull Object session, @NotNull ProgressListener progress, @NotNull CancellationToken cancellation,
                               @NotNull CertificateStore window) throws ApiException3 {
                for (ConnectionSettings root : roots) {
                    try (Git git = RepoContext2.openGit(root.getLocation())) {
                        org.eclipse.jgit.lib.ObjectId before = git.getRepository().resolve(org.eclipse.jgit.lib.Constants.HEAD);
                        org.eclipse.jgit.lib.BranchConfig upstream = new org.eclipse.jgit.lib.BranchConfig(git.getRepository().getConfig(), git.getRepository().getBranch());
                        if (upstream.getRemote() != null && !".".equals(upstream.getRemote())) {  // as the main window's Pull
                            GitSelectionAction.log(git.fetch().setRemote(upstream.getRemote()).call());
                            PullAction.fetchUnmapped(git, upstream.getRemote(), upstream.getMerge(), null);
                        }
                        git.getRepository().lockDirCache().unlock();  // a lock left: JGit's merger hides its failure behind a NullPointerException
                        org.eclipse.jgit.api.PullResult pull = git.pull().setRebase(PullAction.rebaseMode(git.getRepository().getConfig(), "branch", git.getRepository().getBranch(),  // as Pull reads it (JGit threw for yes)
                                PullAction.rebaseMode(git.getRepository().getConfig(), "pull", null, org.eclipse.jgit.lib.BranchConfig.BranchRebaseMode.NONE))).call();
                        GitSelectionAction.applyModes(git, before);  // of a conflicting merge's files too
                        if (!pull.isSuccessful()) {  // what stopped it, as the main window's Pull says
                            throw new ApiException3("Pull of " + root.getLocation().getName() + " did not succeed: " + (pull.getMergeResult() != null
                                    ? "Merge: " + pull.getMergeResult().getMergeStatus() + (pull.getMergeResult().getConflicts() != null ? " " + pull.getMergeResult().getConflicts().keySet() : "")
                                    + (pull.getMergeResult().getFailingPaths() != null ? " " + pull.getMergeResult().getFailingPaths() : "")  // local changes in the way
                                    : "Rebase: " + pull.getRebaseResult().getStatus() + PullAction.rebaseFiles(git, pull.getRebaseResult())));  // the files, as Pull
                        }
                    } catch (java.io.IOException | GitAPIException e) {
                        throw new ApiException3(e);
                    }
                }
                return null;
            }
        });
    }
}
