package norterex;

import org.jetbrains.annotations.NotNull;

// Adds a branch at the selected commit (else HEAD) of the selected repository.
public final class AddBranchAction extends AddHeadBranchAction {
    public AddBranchAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull RepositoryContextAdapter repository, @NotNull FilesViewContext context) {
        super(files, host);
    }

    // the new branch is not checked out
    @Override
    protected boolean askCheckout(@NotNull String name) {
        return false;
    }

    // in the focused Branches view the selected branch by its full name, as the view's own Add Branch takes it (a remote
    // branch is then tracked, as with git branch), not its commit
    @Override
    protected String getStartPoint() {
        return getModel().getCommitMode().getSelectedCommit() == null && getFocusedBranch() != null ? getSelectedBranchRef() : super.getStartPoint();
    }
}
