/*
 * Rebases commits up to the selected one onto HEAD once the user confirms. confirmAndRebase checks
 * RebaseGuard and builds a ConfirmDialog. Its texts, like the menu title, depend on the branch
 * currently chosen in the RootSelectorModel. It then hands a RebaseToHeadTask to the dialog. The
 * task reads config, commitContext and getRebaseLabel back from this action, which is why those
 * members are not private.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class RebaseToHeadAction extends BaseSelectionAction {

    final RebaseConfig config;
    private final RootSelectorModel branchSource;
    final RebaseOptions commitContext;

    public RebaseToHeadAction(@NotNull LogModel model,
                              @NotNull RebaseConfig config,
                              @NotNull RootSelectorModel branchSource,
                              @NotNull RebaseOptions commitContext) {
        super(model);

        this.config = config;
        this.branchSource = branchSource;
        this.commitContext = commitContext;

        refreshState();
    }

    protected void confirmAndRebase(@NotNull LogModel model) {
        CommitDecoration selected = Assertions.notNull(model.getSingleItem(false));
        ConnectionSettings configuration = model.getRoot(true);
        // If RebaseGuard reports the rebase as blocked, nothing more happens, not even the dialog.
        if (RebaseGuard.isBlocked(configuration, RebaseTexts.getRebaseLabel(), true, true,
                commitContext, config)) {
            return;
        }
        GitObjectId commitId = selected.getCommitId();
        // A selected item without a commit id stops here without any message.
        if (commitId == null) {
            return;
        }
        CertificateStore parent = config.getCertificateStore();
        ConfirmDialog prompt = new ConfirmDialog("Rebase to HEAD", buildConfirmTitle(),
                buildConfirmMessage(), "Rebase to HEAD", false, null, parent);
        // The rebase is not submitted here; the task goes to the dialog's show, and the same
        // CertificateStore serves as the dialog parent and as the task's progress argument.
        prompt.show(new RebaseToHeadTask(this, commitId, configuration, parent));
    }

    protected boolean isRebasable(@NotNull LogModel model) {
        CommitDecoration selected = model.getSingleItem(false);

        return model.isWorkingTree() && (selected != null && !selected.isSelectable());
    }

    @Override
    public void contextChanged() {
        super.contextChanged();
        // The title is rebuilt on each context change because it names the currently selected
        // branch.
        super.setTitle(MenuLabels.label(getRebaseLabel()));
    }

    private String buildConfirmTitle() {
        BranchRef2 branch = branchSource.getSelectedBranch();
        StringBuilder sb = new StringBuilder();
        // With branch "dev" this gives "Should commits be rebased to branch 'dev'?", and with no
        // branch "Should commits be rebased to HEAD?".
        sb.append("Should commits be rebased to ");
        if (branch != null) {
            sb.append("branch '");
            sb.append(branch.getShortName());
            sb.append('\'');
        } else {
            sb.append("HEAD");
        }
        sb.append("?");
        return sb.toString();
    }

    private String buildConfirmMessage() {
        BranchRef2 branch = branchSource.getSelectedBranch();
        StringBuilder sb = new StringBuilder();
        sb.append("This will apply commits up to the selected one to the ");
        if (branch != null) {
            sb.append("working tree branch '");
            sb.append(branch.getShortName());
            sb.append("' (HEAD)");
        } else {
            sb.append("HEAD");
        }
        sb.append(", just like a sequence of cherry-pick && commit would do.");
        return sb.toString();
    }

    final String getRebaseLabel() {
        BranchRef2 ref = branchSource.getSelectedBranch();
        StringBuilder sb = new StringBuilder();
        sb.append("Rebase to HEAD");
        if (ref != null) {
            String branchName = ref.getShortName();
            // A branch whose short name is HEAD adds nothing, so "dev" gives "Rebase to HEAD
            // (dev)" but HEAD stays "Rebase to HEAD".
            if (!"HEAD".equals(branchName)) {
                sb.append(" (");
                sb.append(branchName);
                sb.append(')');
            }
        }
        return sb.toString();
    }

    @Override
    protected boolean isEnabled(@NotNull ActionContext item) {
        return isRebasable((LogModel) item);
    }

    @Override
    protected void performAction(@NotNull Object item) {
        confirmAndRebase((LogModel) item);
    }
}
