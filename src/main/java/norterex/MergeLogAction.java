package norterex;

import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Merge of a log window: merges the selected commit into the checked-out branch, after asking; the log reads its
// commits again afterwards.
public final class MergeLogAction extends LogGitExclusiveAction {
    public MergeLogAction(@NotNull LogModel model, RefreshOptions2 refresh, @NotNull CommandSource commands,
                          @Nullable MergeTarget head, @NotNull Exclusions exclusions) {
        super(model, commands, "Merge...", exclusions);
    }

    @Override
    protected boolean isApplicable(@NotNull LogModel model) {
        return super.isApplicable(model) && model.getHead() != null;  // not the HEAD the log opened at
    }

    @Override
    protected void execute(@NotNull LogModel model) {
        if (isExcluded(model)) {
            return;
        }
        String commit = getSelectedCommit();
        if (!confirm("Merge", "Merge commit " + commit.substring(0, 8) + " into the current branch?")) {
            return;
        }
        runGit("Merge", git -> {
            GitSelectionAction.refuseStagedChanges(git, "merge");  // as git merge (JGit's left a staged new file untracked)
            ObjectId before = git.getRepository().resolve(org.eclipse.jgit.lib.Constants.HEAD);
            git.getRepository().lockDirCache().unlock();  // a lock left: JGit's merger hides its failure behind a NullPointerException (MERGE_HEAD left)
            org.eclipse.jgit.api.MergeResult result = git.merge().include(ObjectId.fromString(commit)).call();
            GitSelectionAction.applyModes(git, before);  // of a conflicting merge's files too
            if (!result.getMergeStatus().isSuccessful()) {  // as the Branch menu's reports it
                throw new java.io.IOException("Merging " + commit + ": " + result.getMergeStatus()
                        + GitSelectionAction.mergeProblems(result));
            }
        });
    }
}
