package norterex;

import org.jetbrains.annotations.NotNull;

// Adds a branch at the current commit (HEAD) of the selected repository.
public final class AddBranchAction extends GitSelectionAction {
    public AddBranchAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull RepositoryContextAdapter repository, @NotNull FilesViewContext context) {
        super(files, host);
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String name = askText("Add Branch", "Enter the name of the new branch.", null);
        if (name == null) {
            return;
        }
        runGit("Add Branch", git -> git.branchCreate().setName(name).call());
    }
}
