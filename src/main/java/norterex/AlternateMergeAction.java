package norterex;

import org.eclipse.jgit.api.MergeCommand;
import org.eclipse.jgit.api.MergeResult;
import org.eclipse.jgit.lib.Ref;
import org.jetbrains.annotations.NotNull;

// Merges a branch into the current branch always creating a merge commit (no fast-forward).
public final class AlternateMergeAction extends GitSelectionAction {
    public AlternateMergeAction(@NotNull CommitSelectionModel files, @NotNull LogChooserContext logChooser, @NotNull ActionHost host, @NotNull FilesViewContext context) {
        super(files, host);
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String branch = askText("Merge (Create Merge Commit)", "Enter the branch to merge into the current branch.", null);
        if (branch == null) {
            return;
        }
        runGit("Merge", git -> {
            Ref ref = git.getRepository().findRef(branch);
            if (ref == null) {
                throw new java.io.IOException("Unknown branch: " + branch);
            }
            MergeResult result = git.merge().include(ref).setFastForward(MergeCommand.FastForwardMode.NO_FF).call();
            if (!result.getMergeStatus().isSuccessful()) {
                throw new java.io.IOException("Merging " + branch + ": " + result.getMergeStatus()
                        + (result.getConflicts() != null ? " (conflicts in " + result.getConflicts().keySet() + ")" : ""));
            }
        });
    }
}
