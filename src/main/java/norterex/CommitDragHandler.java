package norterex;

import org.eclipse.jgit.api.RevertCommand;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;

// Revert of a log window: commits the inverse of the selected commit on top of the checked-out branch, after asking.
public final class CommitDragHandler extends LogGitExclusiveAction {

    public CommitDragHandler(@NotNull LogModel model, @NotNull CommandSource commands, @NotNull Exclusions exclusions) {
        super(model, commands, "Revert", exclusions);
    }

    @Override
    protected void execute(@NotNull LogModel model) {
        if (isExcluded(model)) {
            return;
        }
        String commit = getSelectedCommit();
        if (!confirm("Revert", "Revert commit " + commit.substring(0, 8) + "? A new commit undoing its changes is created.")) {
            return;
        }
        runGit("Revert", git -> {
            try (RevWalk walk = new RevWalk(git.getRepository())) {
                RevCommit reverted = walk.parseCommit(ObjectId.fromString(commit));
                GitSelectionAction.refuseStagedChanges(git, "revert");
                ObjectId before = git.getRepository().resolve(org.eclipse.jgit.lib.Constants.HEAD);
                git.getRepository().lockDirCache().unlock();  // a lock left: JGit's merger hides its failure behind a NullPointerException
                RevertCommand revert = git.revert().include(reverted);
                if (revert.call() == null) {  // as the Branch menu's reports it
                    GitSelectionAction.applyModes(git, before);  // of the conflicting files too
                    throw new java.io.IOException("Reverting " + commit + " stopped: " + (revert.getFailingResult() != null && revert.getFailingResult().getFailingPaths() != null
                            ? revert.getFailingResult().getFailingPaths() : "conflicts in " + revert.getUnmergedPaths()));  // local changes in the way, as the Outgoing view's
                }
                if (revert.getRevertedRefs().isEmpty()) {  // as the Branch menu's
                    throw new java.io.IOException("Reverting " + commit + ": nothing to commit, its changes are undone already");
                }
                GitSelectionAction.applyModes(git, before);  // as the Branch menu's
            }
        });
    }
}
