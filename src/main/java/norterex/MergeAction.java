package norterex;

import org.eclipse.jgit.api.MergeResult;
import org.eclipse.jgit.lib.Ref;
import org.jetbrains.annotations.NotNull;

// Merges a branch into the current branch.
public final class MergeAction extends GitSelectionAction {

    public MergeAction(@NotNull CommitSelectionModel files, @NotNull RepositoryContextAdapter repository, @NotNull LogChooserContext logChooser,
                       @NotNull FilesViewContext context, @NotNull ActionHost host, @NotNull TaskRunner runner) {
        super(files, host);
        init();
    }

    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        return getModel().getSingleSelection() != null;
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String branch = askText("Merge", "Enter the branch to merge into the current branch.", null);
        if (branch == null) {
            return;
        }
        runGit("Merge", git -> {
            Ref ref = git.getRepository().findRef(branch);
            if (ref == null) {
                throw new java.io.IOException("Unknown branch: " + branch);
            }
            MergeResult result = git.merge().include(ref).call();
            if (!result.getMergeStatus().isSuccessful()) {
                String message = "Merging " + branch + ": " + result.getMergeStatus()
                        + (result.getConflicts() != null ? " (conflicts in " + result.getConflicts().keySet() + ")" : "");
                throw new java.io.IOException(message);
            }
        });
    }
}
