package norterex;

import org.jetbrains.annotations.NotNull;

// Opens the log of the whole selected repository, even when files are selected (the log action with the modifier key).
public final class AlternateLogAction extends MenuBuilder {
    private final CommitLauncher launcher;
    private final CommitSelectionModel selection;
    private final EdtExecutor executor;
    private TaskQueue queue;

    public AlternateLogAction(@NotNull CommitLauncher launcher, @NotNull CommitSelectionModel files, @NotNull ActionHost host) {
        this.launcher = launcher;
        this.selection = files;
        this.executor = LogAction.windowExecutor(host.getCertificateStore());
    }

    @Override
    public boolean isEnabled() {
        return selection.getSingleSelection() != null;
    }

    @Override
    protected void perform() {
        RepoModel repository = selection.getSingleSelection();
        if (repository == null) {
            return;
        }
        if (queue == null) {
            queue = new TaskQueue("Log", executor);
        }
        launcher.launch(new ItemFactory2(repository.getDirectory(), RepoPath.ROOT), LogSelection.EMPTY, queue, executor);
    }
}
