package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The table of the commit graph (one row a commit, drawn by subclasses), with its selection; the static part holds
// the default colors of the graph's canvas: background, text, dots and selection.
public abstract class GraphCanvas implements CommitModel {
    private final Table table;
    // the rows shown, in order
    private final List rows = new ArrayList();
    // the rows of the refs (marked entries), e.g. the commits the chosen branches point to
    private final List referenceRows = new ArrayList();
    private final List<ContentChangeListener> contentListeners = new ArrayList<>();
    private final List<SelectionListener> selectionListeners = new ArrayList<>();
    private final List<RowClickListener> clickListeners = new ArrayList<>();
    private final List<VisibleRangeListener> rangeListeners = new ArrayList<>();
    private int firstVisible = -1;
    private int lastVisible = -1;
    // the actions of the popup menu, after what the context menu handler adds
    private final List<MenuBuilder> menuItems = new ArrayList<>();
    private ContextMenuHandler2 contextMenuHandler;
    // whether the details (the columns after the first one) are hidden
    private boolean hidden;
    private Menu menu;
    // where the popup menu was asked for, in the table's coordinates; null when by keyboard
    private Point menuLocation;
    private List previousSelection;

    // a graph table in parent; style: further SWT style bits of the table (e.g. SWT.BORDER)
    protected GraphCanvas(@NotNull Composite parent, int style) {
        this.table = new Table(parent, SWT.VIRTUAL | SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL | style);
        this.table.addListener(SWT.SetData, event -> {
            TableItem item = (TableItem) event.item;
            int index = table.indexOf(item);
            if (index >= 0 && index < rows.size()) {
                Object row = rows.get(index);
                item.setData(row);
                item.setText(String.valueOf(row));
            }
        });
        this.table.addListener(SWT.Selection, event -> fireSelectionChanged());
    }

    protected GraphCanvas(@NotNull Composite parent, @NotNull CanvasOptions options) {
        this(parent, options.getStyle());
    }

    @Override
    public boolean isSelected(Object row) {
        return getSelectedRows().contains(row);
    }

    // the selected rows (while new rows are set: those selected before)
    @NotNull
    public Set getSelection() {
        return new java.util.LinkedHashSet(previousSelection != null ? previousSelection : getSelectedRows());
    }

    // the rows to select once new rows are shown (getRows() are the new rows, getSelection() the ones selected before)
    protected Set getSelectedCommits(@NotNull List rows) {
        return getSelection();
    }

    public static void apply(@NotNull StyleMap map) {
        map.put("graph.background", SWT.COLOR_LIST_BACKGROUND);
        map.put("graph.foreground", SWT.COLOR_LIST_FOREGROUND);
        map.put("graph.selection.background", SWT.COLOR_LIST_SELECTION);
        map.put("graph.selection.foreground", SWT.COLOR_LIST_SELECTION_TEXT);
        map.put("graph.dot", new ColorBlend(0x50, 0x50, 0x50));
    }

    @NotNull
    public Control getControl() {
        return table;
    }

    public void addListener(int eventType, @NotNull Listener listener) {
        table.addListener(eventType, listener);
    }

    // the height of a row, in pixels
    public int getHeight() {
        return table.getItemHeight();
    }

    // the row at the point (in the table's coordinates) and the x of the point inside the row; null if no row is there
    @Nullable
    public CommentsResult findAt(int x, int y) {
        TableItem item = table.getItem(new Point(x, y));
        if (item == null) {
            return null;
        }
        int index = table.indexOf(item);
        if (index < 0 || index >= rows.size()) {
            return null;
        }
        return new CommentsResult(rows.get(index), x - item.getBounds(0).x, null);
    }

    // an action of the popup menu
    public void addMenuItem(@NotNull MenuBuilder item) {
        menuItems.add(item);
        createMenu();
    }

    // fills the popup menu (before the actions added with addMenuItem) with what is at the clicked point
    public void setContextMenuHandler(@NotNull ContextMenuHandler2 handler) {
        contextMenuHandler = handler;
        createMenu();
    }

    private void createMenu() {
        if (menu != null) {
            return;
        }
        menu = new Menu(table);
        table.setMenu(menu);
        table.addListener(SWT.MenuDetect, event -> menuLocation = event.detail == SWT.MENU_MOUSE ? table.toControl(event.x, event.y) : null);
        menu.addListener(SWT.Show, event -> fillMenu());
    }

    private void fillMenu() {
        for (MenuItem item : menu.getItems()) {
            item.dispose();
        }
        if (contextMenuHandler != null) {
            contextMenuHandler.show(menu, menuLocation);
        }
        if (!menuItems.isEmpty() && menu.getItemCount() > 0) {
            new MenuItem(menu, SWT.SEPARATOR);
        }
        for (MenuBuilder action : menuItems) {
            MenuItem item = new MenuItem(menu, SWT.PUSH);
            item.setText(action.getLabel() != null ? action.getLabel() : "");
            item.setEnabled(action.isEnabled());
            item.addListener(SWT.Selection, event -> action.run());
        }
        if (contextMenuHandler != null) {
            contextMenuHandler.prepare(menu);
        }
    }

    // told when the selected rows changed, by the user or by setSelection/clearSelection
    public void addSelectionListener(@NotNull SelectionListener listener) {
        selectionListeners.add(listener);
    }

    // told when a row is clicked (left button)
    public void addClickListener(@NotNull RowClickListener listener) {
        if (clickListeners.isEmpty()) {
            table.addListener(SWT.MouseUp, event -> {
                Object row = event.button == 1 ? getRowAt(event.x, event.y) : null;
                if (row != null) {
                    for (RowClickListener each : new ArrayList<>(clickListeners)) {
                        each.rowClicked(row);
                    }
                }
            });
        }
        clickListeners.add(listener);
    }

    // told which rows are visible whenever that changes (after a scroll, resize or new rows)
    public void addVisibleRangeListener(@NotNull VisibleRangeListener listener) {
        if (rangeListeners.isEmpty()) {
            table.addListener(SWT.Paint, event -> fireVisibleRange());
        }
        rangeListeners.add(listener);
    }

    private void fireVisibleRange() {
        int first = table.getTopIndex();
        int last = Math.min(rows.size() - 1, first + table.getClientArea().height / Math.max(1, table.getItemHeight()));
        if (first == firstVisible && last == lastVisible) {
            return;
        }
        firstVisible = first;
        lastVisible = last;
        for (VisibleRangeListener listener : new ArrayList<>(rangeListeners)) {
            listener.rangeChanged(first, last);
        }
    }

    // the selected row when exactly one is selected, otherwise null
    @Nullable
    public GraphRow getSelectedRow() {
        List selected = getSelectedRows();
        return selected.size() == 1 && selected.get(0) instanceof GraphRow ? (GraphRow) selected.get(0) : null;
    }

    // selects exactly the given rows; reveal: scrolls them into view
    public void selectRows(boolean reveal, @NotNull GraphRow... selected) {
        Set wanted = new HashSet(java.util.Arrays.asList(selected));
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            if (wanted.contains(rows.get(i))) {
                indices.add(i);
            }
        }
        table.deselectAll();
        table.select(indices.stream().mapToInt(Integer::intValue).toArray());
        if (reveal && !indices.isEmpty()) {
            table.showSelection();
        }
        fireSelectionChanged();
    }

    private void fireSelectionChanged() {
        for (SelectionListener listener : new ArrayList<>(selectionListeners)) {
            listener.selectionChanged();
        }
    }

    public void addContentListener(@NotNull ContentChangeListener listener) {
        contentListeners.add(listener);
    }

    // all rows, in the order shown
    @NotNull
    public List getRows() {
        return Collections.unmodifiableList(new ArrayList(rows));
    }

    // the rows that stand for commits
    @NotNull
    public List<CommitItem> getItems() {
        return commitItems(rows);
    }

    // the rows of the refs that stand for commits
    @NotNull
    public List<CommitItem> getReferenceItems() {
        return commitItems(referenceRows);
    }

    @NotNull
    private static List<CommitItem> commitItems(@NotNull List list) {
        List<CommitItem> items = new ArrayList<>();
        for (Object row : list) {
            if (row instanceof CommitItem) {
                items.add((CommitItem) row);
            }
        }
        return items;
    }

    // shows entries as the rows; prune: drop the selection of rows no longer shown. Returns whether the rows were
    // already these (nothing to redraw)
    public boolean setEntries(@NotNull List entries, boolean prune) {
        if (rows.equals(entries)) {
            return true;
        }
        previousSelection = getSelectedRows();
        rows.clear();
        rows.addAll(entries);
        List selected = new ArrayList(getSelectedCommits(entries));
        previousSelection = null;
        if (prune) {
            selected.retainAll(rows);
        }
        refresh();
        setSelection(true, selected);
        return false;
    }

    public void setMarkedEntries(@NotNull List entries) {
        referenceRows.clear();
        referenceRows.addAll(entries);
    }

    // takes the rows out of the table; notify: redraw and tell the content listeners now
    public void remove(@NotNull List removed, boolean notify) {
        rows.removeAll(removed);
        referenceRows.removeAll(removed);
        if (notify) {
            refresh();
        }
    }

    // shows the current rows again and tells the content listeners
    public void refresh() {
        if (table.isDisposed()) {
            return;
        }
        if (table.getItemCount() != rows.size()) {
            table.setItemCount(rows.size());
            table.requestLayout();  // a table as tall as its rows (the blame's revisions) is laid out again
        }
        table.clearAll();
        for (ContentChangeListener listener : new ArrayList<>(contentListeners)) {
            listener.contentChanged();
        }
    }

    // the index of the first visible row
    public int getTopIndex() {
        return table.isDisposed() ? 0 : table.getTopIndex();
    }

    @NotNull
    public List getSelectedRows() {
        List selected = new ArrayList();
        if (table.isDisposed()) {
            return selected;
        }
        for (int index : table.getSelectionIndices()) {
            if (index < rows.size()) {
                selected.add(rows.get(index));
            }
        }
        return selected;
    }

    // selects the given rows; deselectOthers: the others are no longer selected
    public void setSelection(boolean deselectOthers, @NotNull List selected) {
        Set wanted = new HashSet(selected);
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            if (wanted.contains(rows.get(i))) {
                indices.add(i);
            }
        }
        if (deselectOthers) {
            table.deselectAll();
        }
        table.select(indices.stream().mapToInt(Integer::intValue).toArray());
        if (!indices.isEmpty()) {
            table.showSelection();
        }
        fireSelectionChanged();
    }

    public void clearSelection() {
        table.deselectAll();
        fireSelectionChanged();
    }

    // Reads the rows of a canvas by index, for the renderers painting them.
    public interface RowSource {
        int getRowCount();

        @Nullable
        Object getRow(int index);
    }

    // the rows as the renderer of the canvas reads them (always the current rows)
    @NotNull
    public RowSource getDataSource() {
        return new RowSource() {
            @Override
            public int getRowCount() {
                return rows.size();
            }

            @Nullable
            @Override
            public Object getRow(int index) {
                return index >= 0 && index < rows.size() ? rows.get(index) : null;
            }
        };
    }

    // the row at the height of the point (in the control's coordinates), also beside the cells; null if there is none
    @Nullable
    public Object getRowAt(int x, int y) {
        CommentsResult found = findAt(x, y);
        if (found == null) {
            found = findAt(table.getClientArea().x + 1, y);
        }
        return found != null ? found.getItem() : null;
    }

    // hides the details: the columns after the first one
    public void setHidden(boolean hidden) {
        if (this.hidden == hidden || table.isDisposed()) {
            this.hidden = hidden;
            return;
        }
        this.hidden = hidden;
        org.eclipse.swt.widgets.TableColumn[] columns = table.getColumns();
        for (int i = 1; i < columns.length; i++) {
            org.eclipse.swt.widgets.TableColumn column = columns[i];
            if (hidden) {
                column.setData("width", column.getWidth());
                column.setWidth(0);
            } else if (column.getData("width") instanceof Integer) {
                column.setWidth((Integer) column.getData("width"));
            }
            column.setResizable(!hidden);
        }
    }

    // an action of the view's tool bar (RefsPanel); nothing calls it, nothing keeps it
    public void addToolItem(@NotNull MenuBuilder item) {
    }

    // the rows are filtered (not all commits are shown): the table shows it with another background
    public void setFiltered(boolean filtered) {
        if (!table.isDisposed()) {
            table.setBackground(table.getDisplay().getSystemColor(filtered ? SWT.COLOR_INFO_BACKGROUND : SWT.COLOR_LIST_BACKGROUND));
        }
    }
}
