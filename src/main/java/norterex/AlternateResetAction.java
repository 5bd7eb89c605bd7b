package norterex;

import org.eclipse.jgit.api.ResetCommand;
import org.eclipse.jgit.lib.Constants;
import org.jetbrains.annotations.NotNull;

// Resets the current branch, the Index and the working tree to a commit (hard reset): local changes are lost.
public final class AlternateResetAction extends GitSelectionAction {
    public AlternateResetAction(@NotNull CommitSelectionModel files, @NotNull RepositoryContextAdapter repository, @NotNull ActionHost host, @NotNull FilesViewContext context) {
        super(files, host);
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String target = askText("Hard Reset", "Enter the commit (id, branch or tag) to reset the current branch, Index and working tree to.", Constants.HEAD);
        if (target == null || !confirm("Hard Reset", "Reset to " + target + " and discard all local changes?", "The changes cannot be restored.")) {
            return;
        }
        runGit("Hard Reset", git -> {
            if (git.getRepository().resolve(target) == null) {
                throw new java.io.IOException("Unknown commit: " + target);
            }
            git.reset().setMode(ResetCommand.ResetType.HARD).setRef(target).call();
        });
    }
}
