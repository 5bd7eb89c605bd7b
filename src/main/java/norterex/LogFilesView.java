/*
 * Holds the state of the log's files view and drives loading of its files. setSelection, refresh,
 * clearSelection and setViewUnchangedFiles pass the path, the revision pair, a file list and the
 * unchanged-files flag to a LogTreeLoader. applyItems puts the loaded rows into the table and sets
 * the tab title. createTab makes the FilesPanel whose build methods set the table and
 * optionsPanel, so the table methods need that tab to have been built. Actions given to whenReady
 * before the options bar exists are queued and later run by addEntry.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LogFilesView {
    private final PathPart path;
    final ColumnModel columnModel;
    private final ThemeSource settings;
    final FileModel fileModel;
    final MatcherFactory pathFormatter;

    private final LogTreeLoader presenter;
    /**
     * Whether files without changes are loaded too; it is read from the setting
     * git.log.viewUnchangedFiles and written back to it.
     */
    private boolean viewUnchangedFiles;
    @Nullable
    GraphStyleDefaults table;
    @Nullable
    private TabBase tab;
    ToolbarHolder optionsPanel;
    @Nullable
    private RevisionPair selection;
    /**
     * Files of the last setSelection, reused by refresh and setViewUnchangedFiles so that a reload
     * keeps the same file set.
     */
    private List currentFiles;
    @Nullable
    private GitObjectId selectedItem;
    // what waits for the view's controls (see whenReady)
    private final List<java.util.function.Consumer<LogFilesView>> readyActions = new ArrayList<>();

    public LogFilesView(@NotNull PathPart path,
                        @NotNull GitContext context,
                        @NotNull EdtExecutor queue,
                        @NotNull ProcessSettings processSettings,
                        @NotNull ColumnModel columnModel,
                        @NotNull ThemeSource settings,
                        @NotNull FileModel fileModel,
                        @NotNull MatcherFactory pathFormatter,
                        @NotNull Control parentComposite) {
        this.path = path;
        this.columnModel = columnModel;
        this.settings = settings;
        this.fileModel = fileModel;
        this.pathFormatter = pathFormatter;
        this.presenter = new LogTreeLoader(this, context, queue, processSettings, parentComposite);
        this.viewUnchangedFiles = settings.getBoolean("git.log.viewUnchangedFiles", false);

        // Starts empty, so a refresh before any selection loads with no files.
        currentFiles = Collections.emptyList();
    }

    // the table of the files, whose selection the log's changes view follows
    @NotNull
    public GraphStyleDefaults getSettings() {
        return table;
    }

    public boolean isTableDisposed() {
        return table.isDisposed();
    }

    @NotNull
    public GraphStyleDefaults getTable() {
        return table;
    }

    public TabBase createTab(TabSite site) {
        tab = new FilesPanel(this, "files", Messages.title(), site);

        return tab;
    }

    // runs action once the view's controls exist (at once if they do)
    public void whenReady(@NotNull java.util.function.Consumer<LogFilesView> action) {
        if (optionsPanel != null) {
            action.accept(this);
        } else {
            readyActions.add(action);
        }
    }

    // adds the action to the view's options bar
    public void setAction(@NotNull MenuBuilder action) {
        optionsPanel.build(toolbar -> toolbar.addItem(action));
    }

    public void addEntry(@NotNull LogActionRegistry registry, @NotNull LogRequest request, @NotNull LogTab logTab) {
        if (optionsPanel != null) {
            // The queue is copied and cleared before the actions run, so each queued action runs
            // only once and a later addEntry does not repeat it.
            List<java.util.function.Consumer<LogFilesView>> actions = new ArrayList<>(readyActions);
            readyActions.clear();
            for (java.util.function.Consumer<LogFilesView> action : actions) {
                action.accept(this);
            }
        }
        // Needs the main tab to have been built, because the table is created there.
        table.addAction(registry.getActions().getAction(ViewActions.compare));
        table.setPopupProvider(new LogToolbarPopupProvider(registry.getActions(), request, logTab));
    }

    @Nullable
    public GitObjectId getSelectionItem() {
        return selection != null ? selection.getSecond() : null;
    }

    @Nullable
    public GitObjectId getItem() {
        return selectedItem;
    }

    public void setSelection(@NotNull RevisionPair selection, @NotNull List gitDirs) {
        UiThread.checkAccess();

        // For example, a gitDirs holding only a root path gives a list with just the selected
        // row's git dir, or an empty list when no row is selected; two paths are copied as they
        // are.
        List files = new ArrayList<>();
        // a single root path is replaced by the path of the selected row
        if (gitDirs.size() == 1 && ((RepoPath)gitDirs.get(0)).isRoot()) {
            GraphRowData commonRow = (GraphRowData) table.getSelectedRow();
            if (commonRow != null) {
                files.add(commonRow.getGitDir());
            }
        }
        else {
            files.addAll(gitDirs);
        }

        // Both are kept so that refresh and setViewUnchangedFiles can repeat this load.
        this.selection = selection;
        currentFiles = files;

        presenter.load(path, selection, files, viewUnchangedFiles);
    }

    public void clearSelection() {
        selection = null;

        // Loads with a null pair and no files. currentFiles is left unchanged, so a later refresh
        // loads the earlier files again with the null pair.
        presenter.load(path, null, Collections.emptyList(), viewUnchangedFiles);
    }

    public void applyItems(@Nullable GitObjectId item, @NotNull List gitDirs, @Nullable GraphRowData selection) {
        selectedItem = item;
        // updateTitle also replaces the table's items with gitDirs, before the selection is
        // applied.
        updateTitle(gitDirs);

        if (selection != null) {
            table.select(selection);

            Object selectedRow = table.getSelectedRow();
            // If the row was selected, the tree is left as it is; otherwise, and also when no
            // selection was given, every node is expanded as long as there are items.
            if (selectedRow == selection) {
                return;
            }
        }

        if (gitDirs.size() > 0) {
            table.expandAll();
        }
    }

    public void refresh() {
        // Cancels the running load first, then reloads with the saved pair and files.
        presenter.cancel();
        presenter.load(path, selection, currentFiles, viewUnchangedFiles);
    }

    // the view is closed: stops loading the files
    public void dispose() {
        presenter.cancel();
    }

    public void showOptions(OptionsSource options) {
        optionsPanel.build(builder -> builder.add("Options", options));
    }

    public boolean isViewUnchangedFiles() {
        return viewUnchangedFiles;
    }

    public void setViewUnchangedFiles(boolean viewUnchangedFiles) {
        this.viewUnchangedFiles = viewUnchangedFiles;
        // The choice is stored before reloading, so views constructed later start with it.
        settings.setBoolean("git.log.viewUnchangedFiles", viewUnchangedFiles);

        presenter.load(path, selection, currentFiles, viewUnchangedFiles);
    }

    private void updateTitle(@NotNull List files) {
        table.setItems(files);

        StringBuilder buffer = new StringBuilder();
        buffer.append(Messages.title());
        // For example, three files give the title followed by " (3)"; with no files, only the
        // title is shown.
        int count = files.size();
        if (count > 0) {
            buffer.append(" (").append(count).append(')');
        }
        tab.setTitle(buffer.toString());
    }
}
