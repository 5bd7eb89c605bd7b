/*
 * A branch action that stops tracking for a branch the user picks. BranchTracker decides
 * availability from the ref state and display mode. The action is suggested only in the branches
 * view when a tracked branch exists. Performing it prompts for a branch first and does nothing if
 * the prompt returns false.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class StopTrackingCommand extends BaseSelectionAction
{
  private final BranchTracker tracker = new BranchTracker();
  private final CommandContext context;

  public StopTrackingCommand(@NotNull LogModel logModel, @NotNull CommandContext context)
  {
    super(logModel);
    this.context = context;
    init();
  }

  protected boolean isTrackable(@NotNull LogModel logModel)
  {
    return this.tracker.canStopTracking(logModel.getRefState(), logModel.getDisplayMode());
  }

  protected boolean isStoppable(@NotNull LogModel logModel)
  {
    if (logModel.isBranchesView()) {
      return this.tracker.hasTrackedBranch(logModel.getRefState());
    }
    return false;
  }

  protected void stopTracking(@NotNull LogModel logModel)
  {
    // Returns early when branch selection is declined. The ref state is read only after a branch
    // has been selected.
    if (!logModel.selectBranch("Select the branch for which to stop tracking.", true, false, false)) {
      return;
    }
    RefState refState = logModel.getRefState();
    this.tracker.stopTracking(refState, this.context);
  }

  @Override
  protected boolean isEnabled(@NotNull ActionContext actionContext)
  {
    return isTrackable((LogModel) actionContext);
  }

  @Override
  protected boolean isSuggested(@NotNull Object model)
  {
    return isStoppable((LogModel) model);
  }

  @Override
  protected void perform(@NotNull Object model)
  {
    stopTracking((LogModel) model);
  }
}
