/*
 * Offers either a log of the selected repository, starting at a selected branch or tag, or one log
 * per selected file. The choice comes from the submenu or from the file selection, and all
 * launches share one lazily created task queue on the window's executor.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// Log with a choice: the log of the whole repository or the log of the selected files.
public final class LogMenuAction extends GitSelectionAction {
    /**
     * Index 0 is the repository log and index 1 the file logs, matching the variant log()
     * receives.
     */
    private static final String[] LABELS = {"Log of Repository", "Log of Selected Files"};

    private final CommitLauncher launcher;
    private final EdtExecutor executor;
    private TaskQueue queue;

    public LogMenuAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull CommitLauncher launcher) {
        super(files, host);
        this.launcher = launcher;
        this.executor = LogAction.windowExecutor(host.getCertificateStore());
        init();
    }

    @NotNull
    public MenuProvider getSubMenu() {
        return new VariantMenu(this, LABELS, this::log);
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        // Without selected files the action opens the repository log, otherwise one log per file.
        log(getModel().getFileSelection().isEmpty() ? 0 : 1);
    }

    private void log(int variant) {
        RepoModel repository = getModel().getSingleSelection();
        // Without a single selected repository nothing is launched.
        if (repository == null) {
            return;
        }
        if (variant == 0) {  // at the branch or tag selected in the Branches view, if any
            // A selected branch takes precedence over a selected tag; with neither, the log starts
            // from an empty selection.
            String branch = getSelectedBranchRef() != null ? getSelectedBranchRef() : getSelectedTag();
            launch(new FileToolItem(repository.getDirectory(), RepoPath.ROOT),
                branch != null ? new LogSelection(null, RefLocation.forRef(new BranchRef2(branch))) : LogSelection.EMPTY);
            return;
        }
        for (Object change : getModel().getFileSelection().getChanges()) {
            launch(((FileEntry) change).getFile(), LogSelection.EMPTY);
        }
    }

    private void launch(@NotNull ToolItem item, @NotNull LogSelection start) {
        if (queue == null) {
            queue = new TaskQueue("Log", executor);
        }
        launcher.launch(item, start, queue, executor);
    }
}
