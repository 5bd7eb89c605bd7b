package norterex;

import org.eclipse.jgit.api.RebaseCommand;
import org.eclipse.jgit.api.ResetCommand;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.RepositoryState;
import org.jetbrains.annotations.NotNull;

// Aborts the merge, rebase, cherry-pick or revert in progress in the selected repository and returns to HEAD.
public final class AbortAction extends GitSelectionAction {
    public AbortAction(@NotNull CommitSelectionModel files, @NotNull FilesViewContext context, @NotNull LabelMapper labelMapper, @NotNull ActionHost host) {
        super(files, host);
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        if (!confirm("Abort", "Abort the operation in progress and return to the last commit?", "Changes of the operation in the Index and the working tree are lost.")) {
            return;
        }
        runGit("Abort", git -> {
            RepositoryState state = git.getRepository().getRepositoryState();
            if (state.isRebasing()) {
                git.rebase().setOperation(RebaseCommand.Operation.ABORT).call();
            } else {
                // a hard reset also removes MERGE_HEAD, CHERRY_PICK_HEAD and REVERT_HEAD
                git.reset().setMode(ResetCommand.ResetType.HARD).setRef(Constants.HEAD).call();
            }
        });
    }
}
