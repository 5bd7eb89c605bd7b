/*
 * Action enabled only when the model is a working tree. On execute it takes the root connection
 * and checks the exclusion rules for all paths. If excluded, it does nothing; otherwise it stashes
 * everything through StashActions, using the environment's operations and store.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class UpdateAction extends BaseSelectionAction<LogModel> {

  private final ActionEnvironment options;

  private final StashTarget target;
  private final Exclusions exclusions;
  private final TaskRunner taskRunner;

  public UpdateAction(@NotNull LogModel model, @NotNull ActionEnvironment options, @NotNull StashTarget target, @NotNull Exclusions exclusions, @NotNull TaskRunner runner) {
    super(model);
    this.options = options;
    this.target = target;
    this.exclusions = exclusions;
    taskRunner = runner;
    initialize();
  }

  protected boolean isApplicable(@NotNull LogModel model) {
    return model.isWorkingTree();
  }

  protected boolean hasChanges(@NotNull LogModel model) {
    return model.getRefState().hasChanges();
  }

  protected void execute(@NotNull LogModel model) {
    // Fetches the root with true, while OpenDiffAction passes false.
    ConnectionSettings conn = model.getRoot(true);
    // When the exclusion check reports a match, the action returns at once and nothing is stashed.
    if (ExclusionCheck.isExcluded(conn, Paths.all(), true, true, exclusions, options)) {
      return;
    }

    StashActions.stashAll(conn, target, taskRunner, options.getOperations(), options.getStore());
  }
}
