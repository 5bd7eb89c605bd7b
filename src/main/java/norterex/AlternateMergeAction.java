package norterex;

import org.eclipse.jgit.api.MergeCommand;
import org.jetbrains.annotations.NotNull;

// Merges a branch into the current branch always creating a merge commit (no fast-forward).
public final class AlternateMergeAction extends BranchMergeAction {
    public AlternateMergeAction(@NotNull CommitSelectionModel files, @NotNull LogChooserContext logChooser, @NotNull ActionHost host, @NotNull FilesViewContext context) {
        super(files, host, "Merge (Create Merge Commit)");
    }

    @NotNull
    @Override
    protected MergeCommand configure(@NotNull MergeCommand merge) {
        return merge.setFastForward(MergeCommand.FastForwardMode.NO_FF);
    }
}
