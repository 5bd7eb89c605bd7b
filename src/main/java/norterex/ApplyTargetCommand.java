/*
 * A selection action that acts on the single item selected while the log model shows the working
 * tree. When performed, it builds a target consumer from the root connection settings, the
 * repository, the runner, the merge settings, the sink and the certificate store. It then passes
 * the selected decoration to CommitTarget.createFromSelection together with that consumer.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class ApplyTargetCommand extends BaseSelectionAction
{
  private final CommandContext context;
  private final StashOptionsProvider runner;
  private final MergeSettings settings;

  public ApplyTargetCommand(@NotNull LogModel logModel, @NotNull CommandContext context,
    @NotNull StashOptionsProvider runner, @NotNull MergeSettings settings)
  {
    super(logModel);
    this.context = context;
    this.runner = runner;
    this.settings = settings;
    // All fields are assigned before init() runs, so any overridden method it reaches sees them
    // set.
    init();
  }

  protected boolean hasTarget(@NotNull LogModel logModel) {
    return (logModel.isWorkingTree()) && 
      (logModel.getSingleItem(false) != null);
  }

  protected void applyTarget(@NotNull LogModel logModel) {
    // The assertion relies on isEnabled having checked hasTarget, which requires a non-null single
    // item.
    CommitDecoration decoration = Assertions.notNull(logModel.getSingleItem(false));
    ConnectionSettings connectionSettings = logModel.getRoot(true);
    TargetConsumer envConsumer = CommitTarget.create(connectionSettings, this.context.getRepo(), this.runner, this.settings, this.context.getSink(), this.settings.getCertificateStore());
    CommitTarget.createFromSelection(decoration, connectionSettings, this.context.getRepo(), envConsumer);
  }

  @Override
  protected boolean isEnabled(@NotNull ActionContext actionContext)
  {
    return hasTarget((LogModel) actionContext);
  }

  @Override
  protected void perform(@NotNull Object model)
  {
    applyTarget((LogModel) model);
  }
}
