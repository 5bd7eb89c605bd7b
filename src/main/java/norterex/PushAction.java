/*
 * Pushes refs from the log view. With a single commit selected, only that commit's tag ref is
 * pushed; otherwise every local and remote branch of the current ref state is pushed. One
 * PushWorkflow, built in the constructor, does the pushing both for performAction and for the
 * per-branch PushJob items that createItem hands to menus. The static invoke looks up the
 * registered instance and runs it through ActionRunner.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PushAction extends BaseSelectionAction implements ActionProvider {

    final RepoConfig repository;
    final PushWorkflow pushWorkflow;

    /**
     * Entry point for callers that hold only an ActionLookup; the boolean flags passed to
     * ActionRunner.run are fixed for this action.
     */
    public static void invoke(@Nullable Point anchor,
                              LogModel model,
                              MenuSink target,
                              ActionLookup context) {
        // The action registered under ViewActions.pushBranches must be a PushAction, or the cast
        // throws ClassCastException.
        PushAction pushAction = (PushAction) context.getAction(ViewActions.pushBranches);
        ActionRunner.run(anchor, model, target, true, true, false, true, true, pushAction);
    }

    public PushAction(@NotNull LogModel model,
                      @NotNull RebaseConfig context,
                      @NotNull RepoConfig repository,
                      @Nullable CommitAnchor focus,
                      @NotNull RefSource branch,
                      @NotNull RefreshOptions2 refresh,
                      @NotNull ProcessSettings commandContext,
                      @NotNull AuthSettings authContext,
                      CommitSource commitSource) {
        super(model);

        this.repository = repository;
        // The helper exists only to be handed to the PushWorkflow below.
        WorkflowHelper helper = new WorkflowHelper(context, authContext, commandContext, commitSource);
        pushWorkflow = new PushWorkflow(branch, refresh, commitSource, context, commandContext, helper, focus);
        refreshState();
    }

    protected boolean isPushable(@NotNull LogModel model) {
        if (!model.isWorkingTree()) {
            return false;
        }

        // A single selection takes precedence: the action is then pushable only if that item
        // carries a tag, whatever branches exist.
        CommitDecoration selected = model.getSingleItem(false);
        if (selected != null) {
            return selected.getTag() != null;
        }

        // Without a single selection, any local branch or remote is enough.
        RefState refState = model.getRefState();
        return refState.hasBranches() || refState.hasRemotes();
    }


    protected boolean isApplicable(@NotNull LogModel model) {
        return isPushable(model);
    }

    protected void pushCommits(@NotNull LogModel model) {
        CommitDecoration selected = model.getSingleItem(false);

        List branches = new ArrayList<>();
        if (selected != null) {
            BranchItem tag = selected.getTag();
            if (tag != null) {
                branches.add(tag.getRef());
            }
        } else {
            RefState current = model.getRefState();
            branches.addAll(BranchListEntry.branchesOf(current.getLocalBranches()));
            branches.addAll(BranchListEntry.branchesOf(current.getRemoteBranches()));
        }
        // A selected commit without a tag leaves the list empty and returns before the root is
        // read.
        if (branches.isEmpty()) {
            return;
        }

        ConnectionSettings configuration = model.getRoot(true);
        pushWorkflow.push(configuration, branches, repository);
    }

    @Override
    @Nullable
    public ActionItem createItem(String label, @NotNull BranchRef2 branch,
                                 @NotNull CommitDecoration selected, @NotNull LogModel model) {
        if (!model.isWorkingTree()) {
            return null;
        }

        ConnectionSettings configuration = model.getRoot(true);

        // The job captures the root now, so it pushes to the configuration that was current when
        // the menu item was built.
        return new PushJob(this, label, configuration, branch);
    }

    @Override
    public String getName() {
        return "Push";
    }

    @Override
    public String describe(String ref) {
        // For ref "main" this yields "Push main" before MenuLabels.label formats it.
        String sb = "Push " + ref;
        return MenuLabels.label(sb);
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
