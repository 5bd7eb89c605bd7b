package norterex;

import org.jetbrains.annotations.NotNull;

// The Check Out entry of the branch menus: checks out the selected branch (a remote one as a new local branch
// tracking it, as the main Check Out does).
public final class CheckoutMenuAction extends GitSelectionAction {
    public CheckoutMenuAction(@NotNull CommitSelectionModel files, @NotNull RepositoryContextAdapter repository, @NotNull FilesViewContext context, @NotNull ActionHost host) {
        super(files, host);
        init();
    }

    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        return super.isApplicable(selection) && getSelectedBranch() != null;
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String branch = getSelectedBranch();
        runGit("Check Out", git -> CheckoutAction.checkout(git, branch, false));
    }
}
