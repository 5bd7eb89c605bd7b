package norterex;

import org.jetbrains.annotations.NotNull;

// The "Add Branch" entry of the branch menus: adds a branch at HEAD of the selected repository, optionally checking it out.
public final class AddBranchMenuAction extends GitSelectionAction {
    public AddBranchMenuAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull RepositoryContextAdapter repository, @NotNull FilesViewContext context) {
        super(files, host);
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String name = askText("Add Branch", "Enter the name of the new branch.", null);
        if (name == null) {
            return;
        }
        boolean checkout = confirm("Add Branch", "Check out the new branch '" + name + "'?");
        runGit("Add Branch", git -> {
            if (checkout) {
                git.checkout().setCreateBranch(true).setName(name).call();
            } else {
                git.branchCreate().setName(name).call();
            }
        });
    }
}
