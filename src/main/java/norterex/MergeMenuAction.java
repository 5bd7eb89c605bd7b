package norterex;

import org.eclipse.jgit.api.MergeCommand;
import org.eclipse.jgit.api.MergeResult;
import org.eclipse.jgit.lib.Ref;
import org.jetbrains.annotations.NotNull;

// Merge with a choice: a fast-forward if possible, always a merge commit, or squashing the branch's changes.
public final class MergeMenuAction extends GitSelectionAction {
    private static final String[] LABELS = {"Merge", "Create Merge Commit", "Squash"};

    public MergeMenuAction(@NotNull CommitSelectionModel files, @NotNull FilesViewContext context, @NotNull CommitSelectionModel selectionModel,
                           @NotNull ActionHost host) {
        super(files, host);
        init();
    }

    @NotNull
    public MenuProvider getSubMenu() {
        return new VariantMenu(this, LABELS, this::merge);
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        merge(0);
    }

    private void merge(int variant) {
        String selected = getSelectedBranchRef() != null ? getSelectedBranchRef() : getSelectedTag();  // a tag as the double-click merges it; the branch, not a tag of its name
        String branch = selected != null ? selected : askText(LABELS[variant], "Enter the branch to merge into the current branch.", null);
        if (branch == null || MergeChecks.check(getWorkTree(), MergeTexts.getMergeLabel(), true, true, getWindow())) {
            return;
        }
        runGit(LABELS[variant], git -> {
            Ref ref = git.getRepository().findRef(branch);
            if (ref == null) {
                throw new java.io.IOException("Unknown branch: " + branch);
            }
            MergeCommand merge = git.merge().include(ref);
            if (variant == 1) {
                merge.setFastForward(MergeCommand.FastForwardMode.NO_FF);
            } else if (variant == 2) {
                merge.setSquash(true);
            }
            org.eclipse.jgit.lib.ObjectId before = git.getRepository().resolve(org.eclipse.jgit.lib.Constants.HEAD);
            git.getRepository().lockDirCache().unlock();  // a lock left: JGit's merger hides its failure behind a NullPointerException (MERGE_HEAD left)
            MergeResult result = merge.call();
            applyModes(git, before);  // of a conflicting merge's files too
            if (!result.getMergeStatus().isSuccessful()) {
                throw new java.io.IOException("Merging " + branch + ": " + result.getMergeStatus()
                        + mergeProblems(result));
            }
        });
    }
}
