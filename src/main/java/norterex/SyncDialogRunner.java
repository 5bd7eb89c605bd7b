package norterex;

import java.io.IOException;
import java.util.Collections;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.RebaseResult;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The rebase of SyncAction as a repository task: without a target it asks for one on the UI thread and runs again
// with it. "Rebase HEAD To" (the submenu's action, owner.allowRemote) rebases the current branch onto the target;
// "Rebase To HEAD" checks the target branch out and rebases it onto the former HEAD. A conflict stops the rebase
// (Continue, Skip and Abort of the submenu take it on).
class SyncDialogRunner extends RepositoryTask {
    final SyncAction owner;
    final RepoModel repo;
    final TaskExecutor scheduler;
    @Nullable
    private final String target;

    SyncDialogRunner(SyncAction owner, RepoModel repo, TaskExecutor scheduler) {
        this(owner, repo, scheduler, null);
    }

    private SyncDialogRunner(SyncAction owner, RepoModel repo, TaskExecutor scheduler, @Nullable String target) {
        super(Collections.singleton(repo), true);
        this.owner = owner;
        this.repo = repo;
        this.scheduler = scheduler;
        this.target = target;
    }

    @Override
    @Nullable
    protected EdtTask executeFor(@NotNull ToolItem entry, @NotNull ClientSession session, @NotNull ToolContextArg context,
                                 @NotNull ToolListenerArg listener, @NotNull ProgressListener progress, @NotNull CancellationToken token) {
        boolean headTo = owner.allowRemote;
        if (target == null) {
            return window -> {
                java.util.List items = owner.getModel().isBranchesSelected() ? owner.getModel().getBranchModel().getSelectedItems() : Collections.emptyList();
                String chosen = GitSelectionAction.askText(window, RebaseTexts.getRebaseTitle(), headTo
                        ? "Enter the branch or commit to rebase the current branch onto."
                        : "Enter the branch to rebase onto the current commit (HEAD).", items.size() == 1 && (((CommitDecoration) items.get(0)).getBranchName() != null
                        || headTo && CommitTree.TAGS.equals(((CommitTree.RefItem) items.get(0)).group)) ? ((CommitTree.RefItem) items.get(0)).refName : null);  // the branch (HEAD to: or tag) selected in the focused Branches view (by its full name), as its Rebase HEAD to and Rebase to HEAD take it
                if (chosen != null) {
                    scheduler.submit(new SyncDialogRunner(owner, repo, scheduler, chosen), new Operation(RebaseTexts.getRebaseLabel()));
                }
            };
        }
        progress.setText("Rebasing " + repo.getDisplayName());
        try (Git git = new Git(session.getRepository().getRepository())) {
            Repository repository = git.getRepository();
            if (repository.resolve(target) == null) {
                context.addError("Unknown branch or commit: " + target);
                return null;
            }
            repository.lockDirCache().unlock();  // a lock left: JGit's checkout and rebase throw their failure unchecked, which ended the job unseen
            String upstream = target;
            if (!headTo) {
                upstream = repository.resolve(Constants.HEAD).name();
                CheckoutAction.refuseCheckedOutElsewhere(git, target);  // as git rebase
                git.checkout().setName(repository.exactRef(Constants.R_HEADS + target) != null ? Constants.R_HEADS + target : target).call();  // the branch, not a tag of its name
            }
            String branch = repository.getBranch();
            org.eclipse.jgit.lib.ObjectId before = repository.resolve(Constants.HEAD);
            // merge commits among the commits to rebase are kept unless rebase.disablePreserveMerges is set
            RebaseResult result = git.rebase().setUpstream(upstream).setPreserveMerges(GitSelectionAction.preserveMerges(git, upstream)).call();
            String status = "Rebase of " + branch + " onto " + (headTo ? target : "HEAD") + ": " + result.getStatus();
            GitSelectionAction.applyModes(git, before);  // of a stopped rebase's conflicting files too
            if (result.getStatus().isSuccessful()) {
                context.log(status);
            } else if (result.getStatus() == RebaseResult.Status.STOPPED) {
                context.addError(status + " (conflicts in " + git.status().call().getConflicting()
                        + "); resolve them, then Continue or Abort the rebase.");
            } else {
                context.addError(status + (result.getConflicts() != null ? " (conflicts in " + result.getConflicts() + ")" : ""));
            }
        } catch (GitAPIException | IOException e) {
            throw new ApiException3(e);
        }
        return null;
    }
}
