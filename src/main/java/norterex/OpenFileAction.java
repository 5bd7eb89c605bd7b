package norterex;

import org.jetbrains.annotations.NotNull;

final class OpenFileAction extends BaseSelectionAction {

    private final TreeState treeState;
    private final DataSource options;
    private final ResetCallback callbacks;

    public OpenFileAction(@NotNull LogModel model, @NotNull TreeState treeState, @NotNull DataSource options,
                          @NotNull ResetCallback callbacks) {
        super(model);
        this.treeState = treeState;
        this.options = options;
        this.callbacks = callbacks;
        init();
    }

    protected boolean isOpenable(@NotNull LogModel model) {
        CommitDecoration decoration = model.getSingleItem(false);
        return model.isWorkingTree() && decoration != null && !decoration.isSelectable();
    }

    protected void openFile(@NotNull LogModel model) {
        final CommitDecoration decoration = (CommitDecoration) Assertions.notNull(model.getSingleItem(false));
        final GraphLoader2 repository = model.getRoot(true);
        ResetDialogAction.startReset(repository, (ObjectId2) Assertions.notNull(decoration.getCommitId()), this.treeState,
          this.callbacks, this.options);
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
