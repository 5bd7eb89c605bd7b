package norterex;

import org.jetbrains.annotations.NotNull;

// Applies the stash selected in the branches view, else the most recent one (stash@{0}), to the working tree of the
// selected repository; the stash is kept.
public final class ApplyStashAction extends GitSelectionAction {
    public ApplyStashAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host) {
        super(files, host);
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String selected = getModel().getBranchModel().getSelectedStash();
        String stash = selected != null ? selected : "stash@{0}";
        runGit("Apply Stash", git -> git.stashApply().setStashRef(stash).setRestoreIndex(true).call());
    }
}
