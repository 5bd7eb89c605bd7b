/*
 * A merge action for the working tree whose availability depends on which ref is current.
 * isEnabled decides whether the command can run from the commit and branch refs. isSuggested flags
 * it whenever the ref state is conflicted or partway through an operation. Performing it hands the
 * ref state, context, runner, settings and sink to MergeRunner.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class MergeCommand extends BaseSelectionAction
{
  private final CommandContext context;
  private final MergeSink sink;
  private final StashOptionsProvider runner;
  private final MergeSettings settings;

  public MergeCommand(@NotNull LogModel logModel, @NotNull CommandContext context,
    @NotNull MergeSink sink, @NotNull StashOptionsProvider runner,
    @NotNull MergeSettings settings)
  {
    super(logModel);
    this.context = context;
    this.sink = sink;
    this.runner = runner;
    this.settings = settings;
    init();
  }

  /**
   * Case table: not the working tree gives false. A commit ref with no branch ref that is not a
   * tag gives true. A commit ref together with a branch ref, or a tag, gives false. No commit ref
   * gives true only when a branch ref exists.
   */
  protected boolean isMergeCandidate(@NotNull LogModel logModel)
  {
    if (!logModel.isWorkingTree()) {
      return false;
    }
    RefState refState = logModel.getRefState();
    CommitRef commitRef = refState.getCommitRef();
    BranchRefKey branchRef = refState.getBranchRef();
    if (commitRef != null) {
      return branchRef == null && !commitRef.isTag();
    }
    return branchRef != null;
  }

  protected boolean isResolvable(@NotNull LogModel logModel)
  {
    RefState refState = logModel.getRefState();
    return refState.isConflicted() || refState.isMidOperation();
  }

  protected void applyChanges(@NotNull LogModel logModel)
  {
    MergeRunner.run(logModel.getRefState(), context, runner, settings, sink);
  }

  @Override
  protected boolean isEnabled(@NotNull ActionContext actionContext)
  {
    return isMergeCandidate((LogModel) actionContext);
  }

  @Override
  protected boolean isSuggested(@NotNull Object model)
  {
    return isResolvable((LogModel) model);
  }

  @Override
  protected void perform(@NotNull Object model)
  {
    applyChanges((LogModel) model);
  }
}
