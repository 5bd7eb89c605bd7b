package norterex;

import org.jetbrains.annotations.NotNull;

// Renames the branch selected in the Branches view, else the current branch of the selected repository.
public final class RenameBranchAction extends GitSelectionAction {

    public RenameBranchAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host) {
        super(files, host);
        init();
    }

    // not while files, a stash or a tag are selected: their Rename has the same key (F2), a tag is no branch
    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        return super.isApplicable(selection) && getSelectedPaths().isEmpty() && (getModel().getBranchModel().getSelectedItems().isEmpty() || getSelectedBranch() != null);
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String selected = getSelectedBranch();
        askTextAndRunGit("Rename Branch", "Enter the new name of the branch.", null, "Rename Branch", (git, newName) -> {
            git.branchRename().setOldName(selected != null ? selected : git.getRepository().getBranch()).setNewName(newName).call();
        });
    }
}
