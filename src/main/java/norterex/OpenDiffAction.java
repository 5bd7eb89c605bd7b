/*
 * Action that needs exactly one selected log item. On execute it wraps that item's commit id in a
 * RefLabelImpl and queues a DropOperation, built with the model's root connection and the
 * file-selection runner, on the environment's operations.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class OpenDiffAction extends BaseSelectionAction<LogModel> {

  private final ActionEnvironment repository;
  private final TaskRunner fileSelection;

  public OpenDiffAction(@NotNull LogModel model, @NotNull ActionEnvironment repository, @NotNull TaskRunner fileSelection) {
    super(model);
    this.repository = repository;
    this.fileSelection = fileSelection;
    initialize();
  }

  protected boolean isApplicable(@NotNull LogModel model) {
    // Execute uses the same false argument, so both methods see the same item.
    CommitDecoration item = model.getSingleItem(false);
    return item != null;
  }

  protected void execute(@NotNull LogModel model) {
    // The notNull check holds because isApplicable required an item. The commit id is asserted
    // separately, since an item may lack one.
    CommitDecoration item = Assertions.notNull(model.getSingleItem(false));
    GitObjectId base = Assertions.notNull(item.getCommitId());
    RefLabelImpl ref = new RefLabelImpl(base);
    ConnectionSettings conn = model.getRoot(false);
    Operations ops = repository.getOperations();
    ops.add(new DropOperation(conn, repository, ops, ref, fileSelection));
  }
}
