/*
 * Undoes the current branch's last commit after a check and a confirmation, by soft-resetting to
 * HEAD~1, so the branch moves back while the index and the working tree keep the commit's changes.
 */
package norterex;

import org.eclipse.jgit.api.ResetCommand;
import org.eclipse.jgit.lib.Constants;
import org.jetbrains.annotations.NotNull;

// Undoes the last commit of the current branch: the branch moves to the parent commit, the changes stay staged.
public final class UndoLastCommitAction extends GitSelectionAction {

    public UndoLastCommitAction(@NotNull CommitSelectionModel files, @NotNull RepositoryContextAdapter repository, @NotNull ActionHost host) {
        super(files, host);
        init();
    }

    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        // Applicable only while the model has a single selection.
        return getModel().getSingleSelection() != null;
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        // The confirmation is asked only when canExecute passes.
        if (!canExecute(getModel().requireSingleSelection(), "Undo Last Commit", getWindow())
                || !confirm("Undo Last Commit", "Undo the last commit? Its changes are kept in the Index (staged).", null)) {
            return;
        }
        runGit("Undo Last Commit", git -> {
            // HEAD~1 resolves to null for a root commit, which has no parent to move to, so a
            // readable error is raised instead.
            if (git.getRepository().resolve(Constants.HEAD + "~1") == null) {
                throw new java.io.IOException("The last commit has no parent commit.");
            }
            git.reset().setMode(ResetCommand.ResetType.SOFT).setRef(Constants.HEAD + "~1").call();
        });
    }
}
