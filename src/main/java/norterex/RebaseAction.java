/*
 * Starts an interactive rebase from the single selected commit of the working tree, through
 * InteractiveRebaseAction.rebaseFrom.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class RebaseAction extends BaseSelectionAction {
    private final RebaseConfig config;
    private final RebaseOptions rebaseOptions;
    private final CommitSource commitContext;
    private final RebaseWorkflow rebaseSettings;

    public RebaseAction(@NotNull LogModel model,
                        @NotNull RebaseConfig config,
                        @NotNull RebaseOptions rebaseOptions,
                        @NotNull CommitSource commitContext,
                        @NotNull RebaseWorkflow rebaseSettings) {
        super(model);

        this.config = config;
        this.rebaseOptions = rebaseOptions;
        this.commitContext = commitContext;
        this.rebaseSettings = rebaseSettings;

        refreshState();
    }

    protected boolean isRebasable(@NotNull LogModel model) {
        CommitDecoration selected = model.getSingleItem(false);

        // Both conditions must hold: a working tree, and a single item from getSingleItem(false)
        // whose isSelectable is false.
        return model.isWorkingTree() && (selected != null && !selected.isSelectable());
    }

    protected void performRebase(@NotNull LogModel model) {
        // Safe when having an item selected
        CommitDecoration selected = Assertions.notNull(model.getSingleItem(false));
        // Unlike RebaseWithLogAction, a missing commit id is asserted here rather than skipped.
        GitObjectId commitId = Assertions.notNull(selected.getCommitId());
        ConnectionSettings configuration = model.getRoot(true);
        InteractiveRebaseAction.rebaseFrom(commitId, configuration, rebaseOptions, config);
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
