package norterex;

import org.eclipse.jgit.api.ResetCommand;
import org.eclipse.jgit.lib.Constants;
import org.jetbrains.annotations.NotNull;

// Resets the current branch to a commit (mixed: the Index too, the working tree keeps its files).
public final class ResetAction extends GitSelectionAction {

    public ResetAction(@NotNull CommitSelectionModel files, @NotNull LogChooserContext logChooser, @NotNull RepositoryContextAdapter repository,
                       @NotNull ActionHost host, @NotNull FilesViewContext context, @NotNull TaskRunner runner) {
        super(files, host);
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        askTextAndRunGit("Reset", "Enter the commit (id, branch or tag) to reset the current branch to.", Constants.HEAD, "Reset", (git, target) -> {
            if (git.getRepository().resolve(target) == null) {
                throw new java.io.IOException("Unknown commit: " + target);
            }
            git.reset().setMode(ResetCommand.ResetType.MIXED).setRef(target).call();
        });
    }
}
