package norterex;

import org.jetbrains.annotations.NotNull;

public final class PushCommitAction extends CommitActionBase {

    private final CommitLauncher executor;

    public PushCommitAction(@NotNull CommitSelectionModel commitSelectionModel, @NotNull ActionHost actionHost, @NotNull CommitLauncher commitLauncher) {
        super(commitSelectionModel, actionHost);
        this.executor = commitLauncher;
        refresh();
    }

    protected boolean canRun(@NotNull CommitSelectionModel commitSelectionModel) {
        return commitSelectionModel.getCommitMode().getSelected() != null;
    }

    protected void execute(@NotNull CommitSelectionModel commitSelectionModel) {
        CommitRow commitRow = (CommitRow) Assertions.assertNotNull(commitSelectionModel.getCommitMode().getSelected());
        LogSelection selection = new LogSelection(new RefLabelImpl(commitRow.getRefName()), null);
        this.executor.launch(new ItemFactory2(commitRow.getRepository().getPath(), RepoPath.ROOT), selection, this.host.getDispatcher(), this.host.getSettings());
    }

    @Override
    protected boolean canRun(@NotNull Item2 item) {
        return canRun((CommitSelectionModel) item);
    }

    @Override
    protected void execute(@NotNull Object obj) {
        execute((CommitSelectionModel) obj);
    }
}
