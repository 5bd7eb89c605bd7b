package norterex;

import org.eclipse.jgit.lib.StoredConfig;
import org.jetbrains.annotations.NotNull;

// An action that changes the tracking configuration (branch.<name>.remote/merge) of the local branch selected in the
// Branches view, else of the current branch of the selected repository.
public abstract class BranchTrackingAction extends GitSelectionAction {

    // the change of the configuration of the current branch
    @FunctionalInterface
    protected interface BranchConfigWork {
        void run(@NotNull StoredConfig config, @NotNull String branch);
    }

    protected BranchTrackingAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host) {
        super(files, host);
        init();
    }

    // not with a tag, remote branch or stash selected in the focused Branches view, as in the log's tree (it changed the
    // current branch's)
    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        java.util.List items = getModel().getBranchModel().getSelectedItems();
        return super.isApplicable(selection) && (!getModel().isBranchesSelected() || items.isEmpty() || items.size() == 1 && CommitTree.LOCAL_BRANCHES.equals(((CommitTree.RefItem) items.get(0)).group));
    }

    // in the background, changes the configuration of that branch and saves it
    protected void runOnBranchConfig(@NotNull String title, @NotNull BranchConfigWork work) {
        String selected = getFocusedBranch();
        runGit(title, git -> {
            String branch = branchOf(git, selected);
            if (org.eclipse.jgit.lib.ObjectId.isId(branch)) {  // a detached HEAD: no branch.<name>.* to change, as git branch --unset-upstream
                throw new org.eclipse.jgit.api.errors.DetachedHeadException("No branch is checked out.");
            }
            StoredConfig config = git.getRepository().getConfig();
            work.run(config, branch);
            config.save();
        });
    }
}
