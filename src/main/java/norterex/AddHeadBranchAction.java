package norterex;

import org.jetbrains.annotations.NotNull;

// Adds a branch at the selected commit (else HEAD) of the selected repository, checking it out when askCheckout says so.
public abstract class AddHeadBranchAction extends GitSelectionAction {

    protected AddHeadBranchAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host) {
        super(files, host);
        init();
    }

    // not with several commits selected in the Journal: it goes to one commit (with none, to HEAD)
    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        return super.isApplicable(selection) && getModel().getCommitMode().getSelectedRows().size() <= 1;
    }

    // whether to check out the new branch of the given name; called on the UI thread before the branch is added
    protected abstract boolean askCheckout(@NotNull String name);

    @Override
    protected void performAction(@NotNull Object selection) {
        String name = askText("Add Branch", "Enter the name of the new branch.", null);
        if (name == null) {
            return;
        }
        boolean checkout = askCheckout(name);
        String start = getStartPoint();
        runGit("Add Branch", git -> {
            // none: HEAD's branch, as git branch takes HEAD (so branch.autoSetupMerge = always tracks it; JGit's HEAD tracked nothing)
            org.eclipse.jgit.lib.Ref ref = start != null ? git.getRepository().exactRef(start) : null;  // origin/HEAD: the branch it points to, as git branch tracks it
            git.branchCreate().setName(name).setStartPoint(ref != null ? ref.getTarget().getName() : start != null ? start : git.getRepository().getFullBranch()).setUpstreamMode(CheckoutAction.autoSetupMerge(git)).call();
            CheckoutAction.setUpRebase(git, name, ref);
            if (checkout) {
                CheckoutAction.checkOutNew(git, org.eclipse.jgit.lib.Constants.R_HEADS + name, false);
            }
        });
    }
}
