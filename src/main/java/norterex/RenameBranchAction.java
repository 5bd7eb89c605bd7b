package norterex;

import org.jetbrains.annotations.NotNull;

// Renames the current branch of the selected repository.
public final class RenameBranchAction extends GitSelectionAction {

    public RenameBranchAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host) {
        super(files, host);
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        askTextAndRunGit("Rename Branch", "Enter the new name of the current branch.", null, "Rename Branch", (git, newName) -> {
            git.branchRename().setOldName(git.getRepository().getBranch()).setNewName(newName).call();
        });
    }
}
