/*
 * Action that is enabled whenever a commit row is selected. Running it launches the CommitLauncher
 * on the row's repository root, with a log selection that points at that commit and the host's
 * settings and credentials. The Object overloads cast to CommitSelectionModel and call the typed
 * methods.
 */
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
        // Any selected row enables the action, whatever its state.
        return commitSelectionModel.getCommitMode().getSelected() != null;
    }

    protected void execute(@NotNull CommitSelectionModel commitSelectionModel) {
        CommitRow commitRow = Assertions.assertNotNull(commitSelectionModel.getCommitMode().getSelected());
        // The selection names only the commit; the second argument is left null.
        LogSelection selection = new LogSelection(new RefLabelImpl(commitRow.getCommitId()), null);
        this.executor.launch(new FileToolItem(commitRow.getRepository().getRoot(), RepoPath.ROOT), selection, this.host.getSettings(), this.host.getCredentials());
    }

    @Override
    protected boolean canRun(@NotNull Object item) {
        return canRun((CommitSelectionModel) item);
    }

    @Override
    protected void execute(@NotNull Object obj) {
        execute((CommitSelectionModel) obj);
    }
}
