/*
 * Pushes every local and remote branch of the current ref state and ignores the selection. It
 * mirrors PushAction in structure, building its own PushWorkflow and producing PushToJob menu
 * items. Each of its push calls passes an extra false argument to PushWorkflow.push, and invoke
 * passes true as the third flag to ActionRunner.run where PushAction passes false.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PushToAction extends BaseSelectionAction implements ActionProvider {

    final RepoConfig repository;
    final PushWorkflow pushWorkflow;

    public static void invoke(@Nullable Point anchor,
                              LogModel model,
                              MenuSink target,
                              ActionLookup context) {
        // The action registered under ViewActions.pushTo must be a PushToAction, otherwise the
        // cast throws ClassCastException.
        PushToAction pushTo = (PushToAction) context.getAction(ViewActions.pushTo);
        ActionRunner.run(anchor, model, target, true, true, true, true, true, pushTo);
    }

    public PushToAction(@NotNull LogModel model,
                        @NotNull RebaseConfig context,
                        @NotNull RepoConfig repository,
                        @Nullable CommitAnchor focus,
                        @NotNull RefSource branch,
                        @NotNull RefreshOptions2 refresh,
                        @NotNull ProcessSettings commandContext,
                        @NotNull AuthSettings authContext,
                        @NotNull CommitSource commitSource) {
        super(model);

        this.repository = repository;
        WorkflowHelper helper = new WorkflowHelper(context, authContext, commandContext, commitSource);
        pushWorkflow = new PushWorkflow(branch, refresh, commitSource, context, commandContext, helper, focus);
        refreshState();
    }

    protected boolean isPushable(@NotNull LogModel model) {
        RefState refState = model.getRefState();
        // Enabled only on the working tree and only when at least one local branch or remote
        // exists; the selection plays no part.
        return (model.isWorkingTree() && (refState.hasBranches() || refState.hasRemotes()));
    }

    protected boolean isApplicable(@NotNull LogModel model) {
        return isPushable(model);
    }

    protected void pushCommits(@NotNull LogModel model) {
        RefState current = model.getRefState();

        // Local branches come first, then remote ones; unlike PushAction there is no early return,
        // so an empty list is still passed to the workflow.
        List branches = new ArrayList<>();
        branches.addAll(BranchListEntry.branchesOf(current.getLocalBranches()));
        branches.addAll(BranchListEntry.branchesOf(current.getRemoteBranches()));
        ConnectionSettings configuration = model.getRoot(true);

        pushWorkflow.push(configuration, branches, false, repository);
    }

    @Override
    @Nullable
    public ActionItem createItem(String label,
                                 @NotNull BranchRef2 branch,
                                 @NotNull CommitDecoration selected,
                                 @NotNull LogModel model) {
        // Outside the working tree no menu item is offered and null is returned.
        if (!model.isWorkingTree()) {
            return null;
        }

        ConnectionSettings configuration = model.getRoot(true);

        // The root is captured now and reused when the job runs.
        return new PushToJob(this, label, configuration, branch);
    }

    @Override
    public String getName() {
        return "Push To";
    }

    @Override
    public String describe(String ref) {
        // For ref "main" the label text is "Push main To".
        return MenuLabels.label("Push " + ref + " To");
    }

    @Override
    protected boolean isEnabled(@NotNull ActionContext item) {
        return isPushable((LogModel) item);
    }

    @Override
    protected boolean isApplicable(@NotNull Object item) {
        return isApplicable((LogModel) item);
    }

    @Override
    protected void performAction(@NotNull Object item) {
        pushCommits((LogModel) item);
    }
}
