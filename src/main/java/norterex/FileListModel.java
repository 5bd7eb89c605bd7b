/*
 * Holds the files offered in a commit dialog and which of them are checked, and renders them into
 * an SWT table, a one-level directory tree, or both. setEntries replaces the rows and starts every
 * accepted row checked; fillControl then rebuilds whichever controls exist and are not disposed,
 * so a control created later still shows the current rows. Check-box clicks update the checked set
 * and fire the change listeners, getSelectedEntries reads the set back in row order, and a
 * double-click or Enter hands the row to the SelectionConsumer.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;

// The files of a commit dialog pane as a list (table) or directory tree with check boxes; the checked
// rows are the "selected" ones that get committed. Double-clicking a row shows its changes.
public final class FileListModel {
    private final SelectionConsumer consumer;
    private final ListenerList listeners = new ListenerList();
    /**
     * rows keeps the displayed order; checked is a subset of rows and decides what
     * getSelectedEntries returns.
     */
    private final List<StatusRow> rows = new ArrayList<>();
    private final Set<StatusRow> checked = new LinkedHashSet<>();
    /**
     * Each stays null until its create method runs; fillControl skips a null or disposed control.
     */
    private Table table;
    private Tree tree;

    public FileListModel(@NotNull DiffEntryConverter converter, @NotNull SelectionConsumer consumer) {
        this.consumer = consumer;
    }

    public void addChangeListener(@NotNull ChangeListener listener) {
        listeners.add(listener);
    }

    // Shows the entries the filter accepts; all of them start checked.
    public void setEntries(@NotNull StatusEntryList entries, @NotNull EntryFilter filter) {
        rows.clear();
        checked.clear();
        for (StatusDiffEntry entry : entries.getEntries()) {
            StatusRow row = new StatusRow(entry);
            if (filter.accept(row)) {
                rows.add(row);
                checked.add(row);
            }
        }
        fillControl();
        listeners.fire(this);
    }

    @NotNull
    public Set getSelectedRows() {
        // Copies checked before wrapping it, so later checks do not show up in a set already
        // returned.
        return Collections.unmodifiableSet(new LinkedHashSet<>(checked));
    }

    public boolean isSelectionEmpty() {
        return checked.isEmpty();
    }

    @NotNull
    public FileEntries getSelectedEntries() {
        // Walks rows rather than checked, so the result follows display order: rows A, B, C with C
        // and then A checked gives A, C.
        List<StatusDiffEntry> entries = new ArrayList<>();
        for (StatusRow row : rows) {
            if (checked.contains(row)) {
                entries.add(row.getEntry());
            }
        }
        return new FileEntries(entries);
    }

    @NotNull
    public Control createTable(int width, int height, @NotNull Composite parent) {
        return createTable(width, height, parent, true);
    }

    // checkBoxes false: the files are committed as they are (the staged changes: the Index), none can be left out
    @NotNull
    public Control createTable(int width, int height, @NotNull Composite parent, boolean checkBoxes) {
        // Without SWT.CHECK no Selection event carries detail CHECK, so checked keeps all the rows
        // that setEntries put in it.
        table = new Table(parent, (checkBoxes ? SWT.CHECK : SWT.NONE) | SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
        table.setHeaderVisible(true);
        new TableColumn(table, SWT.LEFT).setText("Name");
        new TableColumn(table, SWT.LEFT).setText("State");
        new TableColumn(table, SWT.LEFT).setText("Path");
        table.setLayoutData(sizeHint(width, height));
        table.addListener(SWT.Selection, e -> {
            if (e.detail == SWT.CHECK) {
                setChecked((StatusRow) e.item.getData(), ((TableItem) e.item).getChecked());
            }
        });
        // DefaultSelection is SWT's double-click or Enter on a row.
        table.addListener(SWT.DefaultSelection, this::open);
        fillControl();
        return table;
    }

    @NotNull
    public Control createTree(int width, int height, @NotNull Composite parent) {
        tree = new Tree(parent, SWT.CHECK | SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
        tree.setLayoutData(sizeHint(width, height));
        tree.addListener(SWT.Selection, e -> {
            if (e.detail == SWT.CHECK) {
                TreeItem item = (TreeItem) e.item;
                // A directory item checks or unchecks all its children; the listeners fire once
                // per click, not once per file.
                checkTreeItem(item, item.getChecked());
                listeners.fire(this);
            }
        });
        tree.addListener(SWT.DefaultSelection, this::open);
        fillControl();
        return tree;
    }

    private void open(Event e) {
        // Directory items of the tree carry no StatusRow, so opening one does nothing.
        if (e.item != null && e.item.getData() instanceof StatusRow) {
            consumer.applySelection((StatusRow) e.item.getData());
        }
    }

    private void setChecked(StatusRow row, boolean check) {
        if (row == null) {
            return;
        }
        if (check) {
            checked.add(row);
        } else {
            checked.remove(row);
        }
        listeners.fire(this);
    }

    // checks or unchecks a file, or a directory with all files below it
    private void checkTreeItem(TreeItem item, boolean check) {
        // Clears any grayed look, since after this the item and all its children share one check
        // state.
        item.setChecked(check);
        item.setGrayed(false);
        Object data = item.getData();
        if (data instanceof StatusRow) {
            if (check) {
                checked.add((StatusRow) data);
            } else {
                checked.remove(data);
            }
        }
        for (TreeItem child : item.getItems()) {
            checkTreeItem(child, check);
        }
    }

    private void fillControl() {
        if (table != null && !table.isDisposed()) {
            table.removeAll();
            for (StatusRow row : rows) {
                TableItem item = new TableItem(table, SWT.NONE);
                RepoPath path = row.getEntry().getPath();
                String full = path.getPath();
                int slash = full.lastIndexOf('/');
                // Splits at the last slash: src/main/App.java gives name App.java and path
                // src/main; README, with no slash, gives name README and an empty path.
                item.setText(new String[]{slash >= 0 ? full.substring(slash + 1) : full, stateText(row), slash >= 0 ? full.substring(0, slash) : ""});
                item.setChecked(checked.contains(row));
                item.setData(row);
            }
            for (TableColumn column : table.getColumns()) {
                column.pack();
            }
        }
        if (tree != null && !tree.isDisposed()) {
            tree.removeAll();
            Map<String, TreeItem> directories = new LinkedHashMap<>();
            for (StatusRow row : rows) {
                String full = row.getEntry().getPath().getPath();
                int slash = full.lastIndexOf('/');
                TreeItem item;
                if (slash >= 0) {
                    String dir = full.substring(0, slash);
                    // The tree has only one level of directories: a/b/c.txt becomes a top item a/b
                    // holding c.txt, keyed by the full directory string.
                    TreeItem dirItem = directories.computeIfAbsent(dir, d -> {
                        TreeItem newItem = new TreeItem(tree, SWT.NONE);
                        newItem.setText(d);
                        // Directory items always start checked, whatever the state of the files
                        // below them.
                        newItem.setChecked(true);
                        return newItem;
                    });
                    item = new TreeItem(dirItem, SWT.NONE);
                    item.setText(full.substring(slash + 1) + " (" + stateText(row) + ")");
                } else {
                    item = new TreeItem(tree, SWT.NONE);
                    item.setText(full + " (" + stateText(row) + ")");
                }
                item.setChecked(checked.contains(row));
                item.setData(row);
            }
            for (TreeItem dirItem : directories.values()) {
                dirItem.setExpanded(true);
            }
        }
    }

    private static String stateText(StatusRow row) {
        WorkingTreeState state = row.getWorkingTreeState();
        IndexState indexState = row.getIndexState();
        if (state != null && state != WorkingTreeState.UNCHANGED) {
            // A changed working-tree state wins, lowercased with underscores turned into spaces:
            // TYPE_CHANGED is shown as type changed.
            return state.name().toLowerCase(java.util.Locale.ROOT).replace('_', ' ');
        }
        // Otherwise an entry whose getDestRename is non-null shows Renamed, then the index state's
        // toString is used, and an empty string when both are absent.
        return row.getEntry().getDestRename() != null ? "Renamed" : indexState != null ? indexState.toString() : "";
    }

    private static GridData sizeHint(int width, int height) {
        // Fills and grabs space in both directions; the hints only set the preferred size.
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.widthHint = width;
        data.heightHint = height;
        return data;
    }
}
