/*
 * A merge command that runs its work through MergeDispatcher with a dedicated merge log. It is
 * enabled for the working tree when MergeDispatcher accepts the ref state. Before merging,
 * MergeChecks may stop it. Otherwise a MergeLogRunnable is built over the current ref state and
 * started under the title "Merge". The settings, context and log fields are package-private
 * because MergeLogRunnable reads them.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class MergeWithLogCommand extends BaseSelectionAction
{
  private final ParentSelection parent;
  final MergeSettings settings;
  final CommandContext context;
  final RefreshOptions2 log;

  public MergeWithLogCommand(@NotNull LogModel logModel, RefreshOptions2 log,
    @Nullable ParentSelection parent, @NotNull MergeSettings settings, @NotNull CommandContext context)
  {
    super(logModel);
    this.log = log;
    this.parent = parent;
    this.settings = settings;
    this.context = context;
    init();
    // This goes through super because the override below ignores every call, so this label is the
    // only title the command ever gets.
    super.setTitle(MenuLabels.label("Merge"));
  }

  // The title is fixed in the constructor and must not be replaced afterwards.
  @Override
  public void setTitle(String title)
  {
  }

  protected boolean isMergeable(@NotNull LogModel logModel)
  {
    return (logModel.isWorkingTree()) &&
      (MergeDispatcher.canMerge(logModel.getRefState()));
  }

  protected boolean isResolvable(@NotNull LogModel logModel)
  {
    RefState refState = logModel.getRefState();
    return refState.isConflicted() || refState.isMidOperation();
  }

  protected void performMerge(@NotNull LogModel logModel)
  {
    // A true result from the checks ends the merge before any log or runnable is created.
    if (MergeChecks.check(logModel.getRoot(true), MergeTexts.getMergeLabel(),
      true, true, this.settings, this.context))
    {
      return;
    }
    RefState status = logModel.getRefState();
    MergeLog mergeLog = MergeLog.of("git.merge.log", this.context.getSink());
    Runnable runnable = new MergeLogRunnable(this, status, mergeLog);
    // The parent selection may be null here, as the constructor parameter allows.
    MergeDispatcher.start("Merge", this.parent, this.context.getTarget(), runnable);
  }

  @Override
  protected boolean isEnabled(@NotNull ActionContext actionContext)
  {
    return isMergeable((LogModel) actionContext);
  }

  @Override
  protected boolean isSuggested(@NotNull Object model)
  {
    return isResolvable((LogModel) model);
  }

  @Override
  protected void perform(@NotNull Object model)
  {
    performMerge((LogModel) model);
  }
}
