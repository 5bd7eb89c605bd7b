package norterex;

import org.eclipse.jgit.api.ResetCommand;
import org.eclipse.jgit.lib.Constants;
import org.jetbrains.annotations.NotNull;

// Splits the current branch: a new branch takes its commits after a given commit, the current branch is
// reset to that commit.
public final class SplitBranchAction extends GitSelectionAction {

    public SplitBranchAction(@NotNull CommitSelectionModel files, @NotNull FilesViewContext context, @NotNull ActionHost host,
                             @NotNull CommitTextEditor editor) {
        super(files, host);
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String newBranch = askText("Split Branch", "Enter the name of the new branch that gets the latest commits.", null);
        if (newBranch == null) {
            return;
        }
        String splitPoint = askText("Split Branch", "Enter the commit the current branch ends with after the split.", Constants.HEAD + "~1");
        if (splitPoint == null || !confirm("Split Branch", "Create '" + newBranch + "' at HEAD and reset the current branch to " + splitPoint + "?")) {
            return;
        }
        runGit("Split Branch", git -> {
            if (git.getRepository().resolve(splitPoint) == null) {
                throw new java.io.IOException("Unknown commit: " + splitPoint);
            }
            if (!git.status().call().isClean()) {
                throw new java.io.IOException("The working tree has local changes; commit or stash them first.");
            }
            git.branchCreate().setName(newBranch).setStartPoint(Constants.HEAD).call();
            git.reset().setMode(ResetCommand.ResetType.HARD).setRef(splitPoint).call();
        });
    }
}
