package norterex;

import org.jetbrains.annotations.NotNull;

// Renames the current branch of the selected repository.
public final class RenameBranchAction extends GitSelectionAction {

    public RenameBranchAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host) {
        super(files, host);
        init();
    }

    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        return getModel().getSingleSelection() != null;
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String newName = askText("Rename Branch", "Enter the new name of the current branch.", null);
        if (newName == null) {
            return;
        }
        runGit("Rename Branch", git -> {
            git.branchRename().setOldName(git.getRepository().getBranch()).setNewName(newName).call();
        });
    }
}
