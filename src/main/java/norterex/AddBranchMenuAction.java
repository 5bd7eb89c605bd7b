package norterex;

import org.jetbrains.annotations.NotNull;

// The "Add Branch" entry of the branch menus: adds a branch at the selected branch (else HEAD) of the selected repository, optionally checking it out.
public final class AddBranchMenuAction extends AddHeadBranchAction {
    public AddBranchMenuAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull RepositoryContextAdapter repository, @NotNull FilesViewContext context) {
        super(files, host);
    }

    @Override
    protected boolean askCheckout(@NotNull String name) {
        return confirm("Add Branch", "Check out the new branch '" + name + "'?");
    }

    // the branch (else the tag or stash) selected in the Branches view; the branch by its full name, not a tag of its name
    @Override
    protected String getStartPoint() {
        return getSelectedBranchRef() != null ? getSelectedBranchRef() : getSelectedCommit() != null ? getSelectedCommit() : super.getStartPoint();
    }
}
