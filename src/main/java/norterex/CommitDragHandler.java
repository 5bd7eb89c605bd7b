package norterex;

import org.eclipse.jgit.api.RevertCommand;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;

// Revert of a log window: commits the inverse of the selected commit on top of the checked-out branch, after asking.
public final class CommitDragHandler extends LogGitAction {
    @NotNull
    private final Exclusions exclusions;
    @NotNull
    private final CommandSource commands;

    public CommitDragHandler(@NotNull LogModel model, @NotNull CommandSource commands, @NotNull Exclusions exclusions) {
        super(model, commands, "Revert");
        this.commands = commands;
        this.exclusions = exclusions;
    }

    @Override
    protected void execute(@NotNull LogModel model) {
        if (ExclusionCheck.isExcluded(model.getRoot(true), Paths.all(), true, true, exclusions, commands)) {
            return;
        }
        String commit = getSelectedCommit();
        if (!confirm("Revert", "Revert commit " + commit.substring(0, 8) + "? A new commit undoing its changes is created.")) {
            return;
        }
        runGit("Revert", git -> {
            try (RevWalk walk = new RevWalk(git.getRepository())) {
                RevCommit reverted = walk.parseCommit(ObjectId.fromString(commit));
                RevertCommand revert = git.revert().include(reverted);
                revert.call();
            }
        });
    }
}
