package norterex;

import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;

// Applies the stash selected in the branches view, else the most recent one (stash@{0}), to the working tree of the
// selected repository: asks in the Apply Stash dialog whether to restore the index and drop the stash.
public final class ApplyStashAction extends GitSelectionAction {
    private final ThemeSource settings;

    public ApplyStashAction(@NotNull CommitSelectionModel files, @NotNull ThemeSource settings, @NotNull ActionHost host) {
        super(files, host);
        this.settings = settings;
        init();
    }

    @Override
    protected boolean isApplicable(Object o) {
        return super.isApplicable(o) && (!getModel().isBranchesSelected() || getModel().getBranchModel().getSelectedItems().size() < 2);
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        RevCommit stash = selectedStash("Apply Stash");
        if (stash != null) {
            StashActions.applyOrDropStash(ObjectIds.of(stash), getModel().requireSingleSelection().getEntry(), false, settings, owner.getOperationQueue(), getWindow());
        }
    }
}
