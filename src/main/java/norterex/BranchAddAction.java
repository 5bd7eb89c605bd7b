package norterex;

import org.jetbrains.annotations.NotNull;

// Add Branch of a log window: creates a branch at the selected commit (checked out if asked), not while another
// operation works on the repository.
public final class BranchAddAction extends LogGitExclusiveAction {

    public BranchAddAction(@NotNull LogModel model, @NotNull CommandSource commands, @NotNull LogStashSettings settings,
                           @NotNull Exclusions exclusions) {
        super(model, commands, "Add Branch...", exclusions);
    }

    @Override
    protected void execute(@NotNull LogModel model) {
        if (isExcluded(model)) {
            return;
        }
        String commit = getSelectedCommit();
        CommitDecoration item = model.getSingleItem(false);  // a remote branch of the tree by its name, so it is tracked, as git branch
        String start = item instanceof CommitTree.RefItem && ((CommitTree.RefItem) item).refName.startsWith(org.eclipse.jgit.lib.Constants.R_REMOTES) ? ((CommitTree.RefItem) item).refName : commit;
        String name = askText("Add Branch", "Name of the branch to create at " + commit.substring(0, 8) + ":", null);
        if (name == null) {
            return;
        }
        boolean checkout = confirm("Add Branch", "Check out the new branch '" + name + "'?");
        runGit("Add Branch", git -> {
            org.eclipse.jgit.lib.Ref ref = git.getRepository().exactRef(start);  // origin/HEAD: the branch it points to, as git branch tracks it
            git.branchCreate().setName(name).setStartPoint(ref != null ? ref.getTarget().getName() : start).setUpstreamMode(CheckoutAction.autoSetupMerge(git)).call();
            CheckoutAction.setUpRebase(git, name, ref);
            if (checkout) {
                CheckoutAction.checkOutNew(git, org.eclipse.jgit.lib.Constants.R_HEADS + name, false);
            }
        });
    }
}
