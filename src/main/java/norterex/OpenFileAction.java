/*
 * Context action that, for a single non-selectable item in a working-tree log, starts the reset
 * flow on that item's commit in the log's root repository, with the given command options.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class OpenFileAction extends BaseSelectionAction {

    private final SessionFactory treeState;
    private final CommandSource options;
    private final OperationSet callbacks;

    public OpenFileAction(@NotNull LogModel model, @NotNull SessionFactory treeState, @NotNull CommandSource options,
                          @NotNull OperationSet callbacks) {
        super(model);
        this.treeState = treeState;
        this.options = options;
        this.callbacks = callbacks;
        init();
    }

    protected boolean isOpenable(@NotNull LogModel model) {
        CommitDecoration decoration = model.getSingleItem(false);
        // All three must hold: the log is in working-tree mode, a single item exists, and that
        // item is not selectable.
        return model.isWorkingTree() && decoration != null && !decoration.isSelectable();
    }

    protected void openFile(@NotNull LogModel model) {
        // isOpenable already required the single item; the commit id is also asserted non-null
        // before the reset starts.
        final CommitDecoration decoration = Assertions.notNull(model.getSingleItem(false));
        final ProjectEntry2 repository = model.getRoot(true);
        ResetDialogAction.startReset(repository, Assertions.notNull(decoration.getCommitId()), this.options);
    }

    @Override
    protected boolean isEnabled(@NotNull SelectionContext context) {
        return isOpenable((LogModel) context);
    }

    @Override
    protected void perform(@NotNull Object context) {
        openFile((LogModel) context);
    }

}
