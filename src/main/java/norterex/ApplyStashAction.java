package norterex;

import org.jetbrains.annotations.NotNull;

// Applies the most recent stash (stash@{0}) to the working tree of the selected repository; the stash is kept.
public final class ApplyStashAction extends GitSelectionAction {
    public ApplyStashAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host) {
        super(files, host);
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        runGit("Apply Stash", git -> git.stashApply().setStashRef("stash@{0}").setRestoreIndex(true).call());
    }
}
