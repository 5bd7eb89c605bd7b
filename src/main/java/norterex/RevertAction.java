package norterex;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;

// Reverts a commit: creates a new commit that undoes its changes on the current branch.
public final class RevertAction extends GitSelectionAction {

    public RevertAction(@NotNull CommitSelectionModel files, @NotNull RepositoryContextAdapter repository, @NotNull LogChooserContext logChooser,
                        @NotNull FilesViewContext context, @NotNull ActionHost host, @NotNull TaskRunner runner) {
        super(files, host);
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        CommitRow selected = getModel().getCommitMode().getSelected();  // Revert of the commit of the Outgoing view's menu
        askTextAndRunGit("Revert", "Enter the commit (id, branch or tag) to revert.", selected != null ? selected.getCommitId().getName() : "HEAD", "Revert", (git, commit) -> {
            ObjectId id = git.getRepository().resolve(commit);
            if (id == null) {
                throw new java.io.IOException("Unknown commit: " + commit);
            }
            try (RevWalk walk = new RevWalk(git.getRepository())) {
                RevCommit reverted = walk.parseCommit(id);
                refuseStagedChanges(git, "revert");
                ObjectId before = git.getRepository().resolve(org.eclipse.jgit.lib.Constants.HEAD);
                git.getRepository().lockDirCache().unlock();  // a lock left: JGit's merger hides its failure behind a NullPointerException
                org.eclipse.jgit.api.RevertCommand revert = git.revert().include(reverted);
                if (revert.call() == null) {
                    applyModes(git, before);  // of the conflicting files too
                    throw new java.io.IOException("Reverting " + commit + " stopped: " + (revert.getFailingResult() != null && revert.getFailingResult().getFailingPaths() != null
                            ? revert.getFailingResult().getFailingPaths() : "conflicts in " + revert.getUnmergedPaths()));
                }
                if (revert.getRevertedRefs().isEmpty()) {  // JGit skips it without a word; git revert says so
                    throw new java.io.IOException("Reverting " + commit + ": nothing to commit, its changes are undone already");
                }
                applyModes(git, before);
            }
        });
    }
}
