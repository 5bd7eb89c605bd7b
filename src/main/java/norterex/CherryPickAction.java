/*
 * Cherry-picks the commit of the model's current ref state, leaving both the enablement checks and
 * the pick itself to RebaseRunner. The collaborators given to the constructor are held only to be
 * passed on to RebaseRunner.cherryPick.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class CherryPickAction extends BaseSelectionAction {

    private final CommitSource commitSource;
    private final RebaseWorkflow workflow;
    private final RebaseOptions commitContext;
    private final RebaseConfig config;

    public CherryPickAction(@NotNull LogModel model,
                            @NotNull CommitSource commitSource,
                            @NotNull RebaseWorkflow workflow,
                            @NotNull RebaseOptions commitContext,
                            @NotNull RebaseConfig config) {
        super(model);

        this.commitSource = commitSource;
        this.workflow = workflow;
        this.commitContext = commitContext;
        this.config = config;

        // Runs after every field is assigned, so any state check reached from here sees a fully
        // built action.
        refreshState();
    }

    protected boolean isAvailable(@NotNull LogModel model) {
        return model.isWorkingTree() && RebaseRunner.canCherryPick(model.getRefState());
    }

    protected boolean isApplicable(@NotNull LogModel model) {
        // Applicability also passes the root, read with getRoot(false), to the two-argument
        // canCherryPick overload.
        return RebaseRunner.canCherryPick(model.getRefState(), model.getRoot(false));
    }

    protected void applyCommits(@NotNull LogModel model) {
        // The root is read with getRoot(true), and Assertions.notNull fails at once if it is still
        // null.
        RebaseRunner.cherryPick(model.getRefState().getCommit(),
                Assertions.notNull(model.getRoot(true)),
                commitSource,
                workflow,
                commitContext,
                config,
                null);
    }

    @Override
    protected boolean isEnabled(@NotNull ActionContext item) {
        return isAvailable((LogModel) item);
    }

    @Override
    protected boolean isApplicable(@NotNull Object item) {
        return isApplicable((LogModel) item);
    }

    @Override
    protected void performAction(@NotNull Object item) {
        applyCommits((LogModel) item);
    }
}
