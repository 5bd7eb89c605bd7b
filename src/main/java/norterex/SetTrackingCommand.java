/*
 * A branch action that sets tracking for a branch the user picks. BranchTracker decides
 * availability from the ref state and display mode. The action is suggested only in the branches
 * view when a tracked branch exists. Performing it prompts for a branch first and stops if the
 * prompt returns false.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class SetTrackingCommand extends BaseSelectionAction
{
  private final BranchTracker tracker = new BranchTracker();
  private final CommandContext context;

  public SetTrackingCommand(@NotNull LogModel logModel, @NotNull CommandContext context)
  {
    super(logModel);
    this.context = context;
    init();
  }

  protected boolean canSetTracking(@NotNull LogModel logModel)
  {
    return this.tracker.canSetTracking(logModel.getRefState(), logModel.getDisplayMode());
  }

  protected boolean hasTrackedBranch(@NotNull LogModel logModel)
  {
    if (logModel.isBranchesView()) {
      return this.tracker.hasTrackedBranch(logModel.getRefState());
    }
    return false;
  }

  protected void setTracking(@NotNull LogModel logModel)
  {
    // Returns early when branch selection is declined. The ref state is read only after a branch
    // has been selected.
    if (!logModel.selectBranch("Select the branch for which to set tracking.", true, false, false)) {
      return;
    }
    RefState refState = logModel.getRefState();
    this.tracker.setTracking(refState, this.context);
  }

  @Override
  protected boolean isEnabled(@NotNull ActionContext actionContext)
  {
    return canSetTracking((LogModel) actionContext);
  }

  @Override
  protected boolean isSuggested(@NotNull Object model)
  {
    return hasTrackedBranch((LogModel) model);
  }

  @Override
  protected void perform(@NotNull Object model)
  {
    setTracking((LogModel) model);
  }
}
