package norterex;

import org.eclipse.jgit.api.MergeCommand;
import org.eclipse.jgit.api.MergeResult;
import org.eclipse.jgit.lib.Ref;
import org.jetbrains.annotations.NotNull;

// Merges a branch the user enters into the current branch; a merge that does not succeed is reported as an error.
public abstract class BranchMergeAction extends GitSelectionAction {
    @NotNull
    private final String askTitle;

    // askTitle is the title of the dialog asking for the branch
    protected BranchMergeAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull String askTitle) {
        super(files, host);
        this.askTitle = askTitle;
        init();
    }

    // sets the options of the merge; none by default
    @NotNull
    protected MergeCommand configure(@NotNull MergeCommand merge) {
        return merge;
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        if (MergeChecks.check(getWorkTree(), MergeTexts.getMergeLabel(), true, true, getWindow())) {
            return;
        }
        String selected = getFocusedBranch() != null ? getSelectedBranchRef() : getModel().isBranchesSelected() ? getSelectedTag() : null;  // as the Branches view's Merge takes it
        askTextAndRunGit(askTitle, "Enter the branch to merge into the current branch.", selected, "Merge", (git, branch) -> {
            Ref ref = git.getRepository().findRef(branch);
            if (ref == null) {
                throw new java.io.IOException("Unknown branch: " + branch);
            }
            org.eclipse.jgit.lib.ObjectId before = git.getRepository().resolve(org.eclipse.jgit.lib.Constants.HEAD);
            git.getRepository().lockDirCache().unlock();  // a lock left: JGit's merger hides its failure behind a NullPointerException (MERGE_HEAD left)
            MergeResult result = configure(git.merge().include(ref)).call();
            applyModes(git, before);  // of a conflicting merge's files too
            if (!result.getMergeStatus().isSuccessful()) {
                throw new java.io.IOException("Merging " + branch + ": " + result.getMergeStatus()
                        + mergeProblems(result));
            }
        });
    }
}
