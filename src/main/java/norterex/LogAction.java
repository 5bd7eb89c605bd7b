package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Opens the log window: for the selected files of the files view, or for the selected repository when no file
// is selected. The keystroke variant (context menu of the files view) logs the selected files only.
public final class LogAction extends MenuBuilder {
    private final CommitLauncher launcher;
    private final CommitSelectionModel selection;
    private final EdtExecutor executor;
    private final boolean filesOnly;
    private TaskQueue queue;

    private LogAction(@NotNull CommitLauncher launcher, @NotNull CommitSelectionModel selection, @NotNull EdtExecutor executor, boolean filesOnly) {
        this.launcher = launcher;
        this.selection = selection;
        this.executor = executor;
        this.filesOnly = filesOnly;
    }

    @NotNull
    public static LogAction create(@NotNull CommitLauncher launcher, @NotNull CommitSelectionModel files, @NotNull ActionHost host) {
        return new LogAction(launcher, files, windowExecutor(host.getCertificateStore()), false);
    }

    // the log of the selection, run in the window that is active when it is chosen
    @NotNull
    public static MenuBuilder createSelection(@NotNull CommitLauncher launcher, @NotNull CommitSelectionModel selection, @NotNull DataSource dataSource) {
        return new LogAction(launcher, selection, windowExecutor(null), false);
    }

    // the log of the selected files, for the context menu of the files view
    @NotNull
    public MenuBuilder createKeystrokeLog() {
        return new LogAction(launcher, selection, executor, true);
    }

    @Override
    public boolean isEnabled() {
        if (selection.getSingleSelection() == null) {
            return false;
        }
        return !filesOnly || !selection.getFileSelection().getChanges().isEmpty();
    }

    @Override
    protected void perform() {
        RepoModel repository = selection.getSingleSelection();
        if (repository == null) {
            return;
        }
        java.util.Collection changes = selection.getFileSelection().getChanges();
        CommitRow commit = selection.getCommitMode().getSelectedCommit();  // in the focused Journal: as its Log, at that commit
        java.util.List branches = selection.isBranchesSelected() ? selection.getBranchModel().getSelectedItems() : java.util.Collections.emptyList();
        if (changes.isEmpty() && commit == null && branches.size() == 1 && (((CommitDecoration) branches.get(0)).getBranchName() != null
                || CommitTree.TAGS.equals(((CommitTree.RefItem) branches.get(0)).group))) {
            // in the focused Branches view: as its Log, at the selected branch or tag
            launch(new FileToolItem(repository.getDirectory(), RepoPath.ROOT), new LogSelection(null, RefLocation.forRef(new BranchRef2(((CommitTree.RefItem) branches.get(0)).refName))));
            return;
        }
        if (changes.isEmpty()) {
            launch(new FileToolItem(repository.getDirectory(), RepoPath.ROOT), commit != null ? new LogSelection(new RefLabelImpl(commit.getCommitId()), null) : LogSelection.EMPTY);
            return;
        }
        for (Object change : changes) {
            launch(((FileEntry) change).getFile(), LogSelection.EMPTY);
        }
    }

    private void launch(@NotNull ToolItem item, @NotNull LogSelection start) {
        if (queue == null) {
            queue = new TaskQueue("Log", executor);
        }
        launcher.launch(item, start, queue, executor);
    }

    // runs UI work in the given window, or in the active window when none is given
    @NotNull
    static EdtExecutor windowExecutor(@Nullable CertificateStore window) {
        return new EdtExecutor() {
            @NotNull
            @Override
            public CertificateStore getWindow() {
                if (window != null) {
                    return window;
                }
                Display display = Display.getCurrent();
                return new CertificateStore(display != null ? display.getActiveShell() : null);
            }
        };
    }
}
