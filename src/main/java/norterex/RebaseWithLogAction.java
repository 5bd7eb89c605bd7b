/*
 * Rebases from the single selected working-tree commit through RebaseRunner.rebase, giving it a
 * fresh log file. Its menu title follows the branch selected in the RootSelectorModel and is
 * rebuilt on every context change.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class RebaseWithLogAction extends BaseSelectionAction {
    private final RebaseConfig config;
    private final RootSelectorModel branchSource;
    private final CommitSource commitContext;
    private final RebaseWorkflow rebaseSettings;
    private final RebaseOptions rebaseOptions;

    public RebaseWithLogAction(@NotNull LogModel model,
                               @NotNull RebaseConfig config,
                               @NotNull RootSelectorModel branchSource,
                               @NotNull CommitSource commitContext,
                               @NotNull RebaseWorkflow rebaseSettings,
                               @NotNull RebaseOptions rebaseOptions) {
        super(model);

        this.config = config;
        this.branchSource = branchSource;
        this.commitContext = commitContext;
        this.rebaseSettings = rebaseSettings;
        this.rebaseOptions = rebaseOptions;

        refreshState();
    }

    protected boolean isRebasable(@NotNull LogModel model) {
        CommitDecoration selected = model.getSingleItem(false);

        // Same rule as the other rebase actions: a working tree plus a single item whose
        // isSelectable is false.
        return model.isWorkingTree() && (selected != null && !selected.isSelectable());
    }

    protected void performRebase(@NotNull LogModel model) {
        // Safe when having an item selected
        CommitDecoration selected = Assertions.notNull(model.getSingleItem(false));
        GitObjectId commitId = selected.getCommitId();
        // A selected item without a commit id ends the action quietly, before any log file is
        // created.
        if (commitId == null) {
            return;
        }
        // The log file, named git.rebase.log, is created under the configured temp directory and
        // handed to RebaseRunner along with every stored collaborator.
        LogFile logFile = LogFile.create("git.rebase.log", config.getTempDirectory());
        ConnectionSettings configuration = model.getRoot(true);

        RebaseRunner.rebase(commitId, configuration, rebaseOptions, config, commitContext, rebaseSettings, logFile);
    }

    @Override
    public void contextChanged() {
        super.contextChanged();
        BranchRef2 ref = branchSource.getSelectedBranch();
        // RebaseRunner.rebaseLabel builds the text from the selected branch, which may be null.
        super.setTitle(MenuLabels.label(RebaseRunner.rebaseLabel(ref)));
    }

    @Override
    protected boolean isEnabled(@NotNull ActionContext item) {
        return isRebasable((LogModel) item);
    }

    @Override
    protected void performAction(@NotNull Object item) {
        performRebase((LogModel) item);
    }
}
