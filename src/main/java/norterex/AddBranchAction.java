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
}
