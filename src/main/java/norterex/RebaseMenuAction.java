package norterex;

import org.eclipse.jgit.api.RebaseResult;
import org.jetbrains.annotations.NotNull;

// Rebase with a choice: the current branch onto another branch, or another branch onto the current one.
public final class RebaseMenuAction extends GitSelectionAction {
    private static final String[] LABELS = {"Rebase HEAD to", "Rebase to HEAD"};

    public RebaseMenuAction(@NotNull CommitSelectionModel files, @NotNull TaskRunner runner, @NotNull ViewRegistry views,
                            @NotNull FilesViewContext context, @NotNull ActionHost host) {
        super(files, host);
        init();
    }

    @NotNull
    public MenuProvider getSubMenu() {
        return new VariantMenu(this, LABELS, this::rebase);
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        rebase(0);
    }

    private void rebase(int variant) {
        if (MergeChecks.check(getWorkTree(), LABELS[variant], true, true, getWindow())
                || !canExecute(getModel().requireSingleSelection(), LABELS[variant], getWindow())) {  // as the Branch menu's rebases
            return;
        }
        String branch = askText(LABELS[variant], variant == 0 ? "Enter the branch to rebase the current branch onto."
                : "Enter the branch to rebase onto the current branch.", variant == 0 && getSelectedTag() != null
                ? org.eclipse.jgit.lib.Repository.shortenRefName(getSelectedTag()) : getSelectedBranch());  // HEAD onto a selected tag, as Merge takes it
        if (branch == null) {
            return;
        }
        String upstream = branch.equals(getSelectedBranch()) ? getSelectedBranchRef() : branch;  // the selected branch, not a tag of its name
        runGit(LABELS[variant], git -> {
            if (git.getRepository().findRef(branch) == null) {
                throw new java.io.IOException("Unknown branch: " + branch);
            }
            org.eclipse.jgit.lib.ObjectId before = git.getRepository().resolve(org.eclipse.jgit.lib.Constants.HEAD);
            RebaseResult result;
            if (variant == 0) {
                result = git.rebase().setUpstream(upstream).setPreserveMerges(preserveMerges(git, upstream)).call();  // as the Branch menu's
            } else {
                String current = git.getRepository().getFullBranch();
                CheckoutAction.refuseCheckedOutElsewhere(git, branch);  // as Rebase To HEAD of the Branch menu
                git.checkout().setName(git.getRepository().exactRef(org.eclipse.jgit.lib.Constants.R_HEADS + branch) != null ? org.eclipse.jgit.lib.Constants.R_HEADS + branch : branch).call();  // the branch, not a tag of its name
                result = git.rebase().setUpstream(current).setPreserveMerges(preserveMerges(git, current)).call();
            }
            applyModes(git, before);  // of a stopped rebase's conflicting files too
            if (!result.getStatus().isSuccessful()) {
                throw new java.io.IOException("Rebase: " + result.getStatus()
                        + (result.getConflicts() != null ? " (conflicts in " + result.getConflicts() + ")" : ""));
            }
        });
    }
}
