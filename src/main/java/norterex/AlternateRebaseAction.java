package norterex;

import org.eclipse.jgit.api.RebaseResult;
import org.jetbrains.annotations.NotNull;

// Rebases the current branch onto another branch or commit (its own commits are re-applied on top of it).
public final class AlternateRebaseAction extends GitSelectionAction {
    public AlternateRebaseAction(@NotNull CommitSelectionModel files, @NotNull TaskRunner runner, @NotNull ViewRegistry views, @NotNull FilesViewContext context, @NotNull ActionHost host) {
        super(files, host);
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        if (MergeChecks.check(getWorkTree(), "Rebase", true, true, getWindow())) {  // as the Branch menu's rebases
            return;
        }
        String upstream = askText("Rebase", "Enter the branch or commit to rebase the current branch onto.", null);
        if (upstream == null) {
            return;
        }
        runGit("Rebase", git -> {
            if (git.getRepository().resolve(upstream) == null) {
                throw new java.io.IOException("Unknown branch or commit: " + upstream);
            }
            org.eclipse.jgit.lib.ObjectId before = git.getRepository().resolve(org.eclipse.jgit.lib.Constants.HEAD);
            RebaseResult result = git.rebase().setUpstream(upstream).setPreserveMerges(preserveMerges(git, upstream)).call();  // as the Branch menu's
            applyModes(git, before);  // of a stopped rebase's conflicting files too
            if (!result.getStatus().isSuccessful()) {
                throw new java.io.IOException("Rebasing onto " + upstream + ": " + result.getStatus()
                        + (result.getConflicts() != null ? " (conflicts in " + result.getConflicts() + ")" : ""));
            }
        });
    }
}
