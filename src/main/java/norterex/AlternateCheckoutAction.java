package norterex;

import org.jetbrains.annotations.NotNull;

// Checks out a branch, tag or commit even when local changes are in the way: those changes are overwritten.
public final class AlternateCheckoutAction extends GitSelectionAction {
    public AlternateCheckoutAction(@NotNull CommitSelectionModel files, @NotNull RepositoryStatus status, @NotNull ActionHost host, @NotNull RepositoryContextAdapter repository, @NotNull FilesViewContext context) {
        super(files, host);
        init();
    }

    // not with several commits selected in the Journal: it goes to one commit (with none, to HEAD)
    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        return super.isApplicable(selection) && getModel().getCommitMode().getSelectedRows().size() <= 1;
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String commit = getStartPoint();
        if (commit != null) {  // Check Out of the Journal's menu: the selected commit
            runGit("Check Out", git -> CheckoutAction.checkout(git, commit, false));
            return;
        }
        if (!confirm("Check Out (Overwrite Changes)", "Check out and overwrite the local changes of the files that differ?")) {
            return;
        }
        String target = askText("Check Out (Overwrite Changes)", "Enter the branch, tag or commit to check out.", null);
        if (target == null) {
            return;
        }
        runGit("Check Out (Overwrite Changes)", git -> CheckoutAction.checkout(git, target, true));
    }
}
