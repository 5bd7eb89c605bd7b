package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A list of items in a table, each shown as the text of its renderer, with (multiple) row selection;
// a double-click or Enter "confirms" the selection. Also holds the default colors of the commit graph's ref labels.
public final class GraphStyleDefaults {
    private final Composite composite;
    private final Table table;
    @Nullable
    private org.eclipse.swt.widgets.Label titleLabel;
    private final GridData tableData = new GridData(SWT.FILL, SWT.FILL, true, true);
    private final List<Object> items = new ArrayList<>();
    private final List<TableSelectionListener> selectionListeners = new ArrayList<>();
    private final List<Column> columns = new ArrayList<>();
    private final List<SortColumn> sortColumns = new ArrayList<>();
    private TextRenderer renderer;
    @Nullable
    private Runnable confirmAction;
    private final List<ColumnInfo> columnInfos = new ArrayList<>();
    private int defaultSortColumn = -1;
    private int defaultSortWidth = 100;

    // linesVisible: grid lines between the rows
    public GraphStyleDefaults(boolean linesVisible, @NotNull Composite parent) {
        composite = new Composite(parent, SWT.NONE);
        final GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        composite.setLayout(layout);
        table = new Table(composite, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL);
        table.setLinesVisible(linesVisible);
        table.setLayoutData(tableData);
        table.addListener(SWT.Selection, e -> fireSelectionChanged());
        table.addListener(SWT.DefaultSelection, e -> confirm());
    }

    public static void apply(@NotNull StyleMap map) {
        map.put("graph.tag", new ColorBlend(0xff, 0xee, 0xa0));
        map.put("graph.branch.local", new ColorBlend(0xc8, 0xf0, 0xc8));
        map.put("graph.branch.remote", new ColorBlend(0xc8, 0xdc, 0xff));
        map.put("graph.branch.other", new ColorBlend(0xe6, 0xe6, 0xe6));
        map.put("graph.headarrow", SWT.COLOR_LIST_FOREGROUND);
    }

    @NotNull
    public Composite getComposite() {
        return composite;
    }

    @NotNull
    public Table getTable() {
        return table;
    }

    // a title shown above the table
    public void setTitle(@NotNull String title) {
        if (titleLabel == null) {
            titleLabel = new org.eclipse.swt.widgets.Label(composite, SWT.NONE);
            titleLabel.moveAbove(table);
        }
        titleLabel.setText(title);
    }

    public void setHeaderVisible(boolean visible) {
        table.setHeaderVisible(visible);
    }

    public void setRenderer(@NotNull TextRenderer renderer) {
        this.renderer = renderer;
    }

    // the one column showing the rendered items; it takes the table's width
    public void createColumns() {
        final TableColumn column = new TableColumn(table, SWT.LEFT);
        table.addListener(SWT.Resize, e -> column.setWidth(table.getClientArea().width));
    }

    // the size to show the given number of rows at the given width
    public void setPreferredSize(int rows, int width) {
        tableData.heightHint = rows * table.getItemHeight();
        tableData.widthHint = width;
    }

    public void setPreferredSize(@NotNull org.eclipse.swt.graphics.Point size) {
        tableData.widthHint = size.x;
        tableData.heightHint = size.y;
    }

    // the height of the given number of rows; null keeps the preferred size
    public void setVisibleRows(@Nullable Integer rows) {
        if (rows != null) {
            tableData.heightHint = rows * table.getItemHeight();
        }
    }

    public void addSelectionListener(@NotNull TableSelectionListener listener) {
        addRowSelectionListener(listener);
    }

    @Nullable
    public Object getSelectedElement() {
        return getSelected();
    }

    public void focus() {
        table.setFocus();
    }

    public void addRowSelectionListener(@NotNull TableSelectionListener listener) {
        selectionListeners.add(listener);
    }

    // what a double-click or Enter does
    public void bindTo(@NotNull Runnable action) {
        confirmAction = action;
    }

    // the action a double-click or Enter runs when it is enabled
    public void addAction(@NotNull MenuBuilder action) {
        bindTo(() -> {
            if (action.isEnabled()) {
                action.run();
            }
        });
    }

    // fills the table's popup menu each time it is shown; location: where it was asked for, in the table's
    // coordinates, null when by keyboard
    public void setPopupProvider(@NotNull PopupMenuProvider provider) {
        Menu menu = new Menu(table);
        Point[] location = new Point[1];
        table.addListener(SWT.MenuDetect, event -> location[0] = event.detail == SWT.MENU_MOUSE ? table.toControl(event.x, event.y) : null);
        menu.addListener(SWT.Show, event -> {
            provider.show(menu, location[0]);
            if (provider instanceof ContextMenuHandler2) {
                ((ContextMenuHandler2) provider).prepare(menu);
            }
        });
        table.setMenu(menu);
    }

    public void confirm() {
        if (confirmAction != null) {
            confirmAction.run();
        }
    }

    public void setItems(@NotNull List newItems) {
        final List<Object> selected = getSelectedItems();
        items.clear();
        items.addAll(newItems);
        sortItems();
        table.removeAll();
        for (Object item : items) {
            TableItem row = new TableItem(table, SWT.NONE);
            if (columns.isEmpty()) {
                row.setText(renderer.createText(item).getText());
            } else {
                for (int i = 0; i < columns.size(); i++) {
                    row.setText(i, textOf(columns.get(i), item));
                }
            }
        }
        for (int i = 0; i < items.size(); i++) {
            if (selected.contains(items.get(i))) {
                table.select(i);
            }
        }
        if (!selected.isEmpty() && table.getSelectionCount() == 0) {
            fireSelectionChanged();  // the selected rows are gone
        }
    }

    // Renders the rows again (their model changed), keeping the selection.
    public void refresh() {
        if (!table.isDisposed()) {
            setItems(new ArrayList<>(items));
        }
    }

    // the items of the rows, in row order
    @NotNull
    public List<Object> getRows() {
        return new ArrayList<>(items);
    }

    public int getCount() {
        return items.size();
    }

    // the first selected item, null if no row is selected
    @Nullable
    public Object getSelected() {
        final int index = table.getSelectionIndex();
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    // the selected row's item (the first one when several are selected), null if none
    @Nullable
    public Object getSelectedRow() {
        return getSelected();
    }

    public boolean isDisposed() {
        return composite.isDisposed();
    }

    // selects the row of the item only and scrolls it into view
    public void select(@NotNull Object item) {
        final int index = items.indexOf(item);
        if (index < 0) {
            return;
        }
        table.setSelection(index);
        table.showSelection();
        fireSelectionChanged();
    }

    // shows the rows from the first one on (a flat table has no collapsed rows: all of them are expanded)
    public void expandAll() {
        table.setTopIndex(0);
    }

    public int getRowCount() {
        return items.size();
    }

    @NotNull
    public List<Object> getSelectedItems() {
        final List<Object> selected = new ArrayList<>();
        for (int index : table.getSelectionIndices()) {
            selected.add(items.get(index));
        }
        return selected;
    }

    // Selects exactly the rows of the given items (those shown in the table).
    public void setSelectedItems(@NotNull java.util.Collection selection) {
        table.deselectAll();
        for (int i = 0; i < items.size(); i++) {
            if (selection.contains(items.get(i))) {
                table.select(i);
            }
        }
        fireSelectionChanged();
    }

    public void selectAll() {
        table.selectAll();
        fireSelectionChanged();
    }

    public void setEnabled(boolean enabled) {
        table.setEnabled(enabled);
    }

    private void fireSelectionChanged() {
        for (TableSelectionListener listener : selectionListeners) {
            listener.rowSelectionChanged();
        }
    }

    // kept only: the Files view passes false, yet its Select Committable Files and Select Directory
    // select several rows, so the table always takes several rows (it reduced a Ctrl/Shift selection to one row)
    public void setMultiSelect(boolean multiSelect) {
    }

    public void addColumn(@NotNull Column column, boolean visible) {
        addColumn(column, visible, 100);
    }

    // a column with a header; a column that is not visible has no width (until the user widens it)
    public void addColumn(@NotNull Column column, boolean visible, int width) {
        TableColumn tableColumn = new TableColumn(table, SWT.LEFT);
        tableColumn.setText(column.getTitle());
        tableColumn.setWidth(visible ? width : 0);
        tableColumn.setMoveable(true);
        tableColumn.addListener(SWT.Selection, e -> sortBy(tableColumn, column.getTitle()));
        columns.add(column);
        table.setHeaderVisible(true);
    }

    // a click on a column's header sorts the rows by it (the other way round when they already are), then as before;
    // only in a table its owner sorts (the blame window's origin Files list keeps its order, its Modifications compare no files)
    private void sortBy(@NotNull TableColumn tableColumn, @NotNull String title) {
        if (sortColumns.isEmpty()) {
            return;
        }
        boolean descending = !sortColumns.isEmpty() && sortColumns.get(0).getTitle().equals(title) && !sortColumns.get(0).isDescending();
        List<SortColumn> sorts = new ArrayList<>();
        sorts.add(new SortColumn(title, descending));
        sortColumns.stream().filter(sort -> !sort.getTitle().equals(title)).forEach(sorts::add);
        table.setSortColumn(tableColumn);
        table.setSortDirection(descending ? SWT.DOWN : SWT.UP);
        setSortColumns(sorts.toArray(new SortColumn[0]));
    }

    // restores the column widths stored in the settings and stores them again when the user resizes a column
    public void setSettings(@NotNull TableSettings settings) {
        TableColumn[] tableColumns = table.getColumns();
        for (int i = 0; i < tableColumns.length && i < columns.size(); i++) {
            final TableColumn tableColumn = tableColumns[i];
            final String title = columns.get(i).getTitle();
            tableColumn.setWidth(settings.getWidth(title, tableColumn.getWidth()));
            tableColumn.addListener(SWT.Resize, e -> settings.setWidth(title, tableColumn.getWidth()));
        }
    }

    public void setMinimumSize(@NotNull org.eclipse.swt.graphics.Point size) {
        tableData.minimumWidth = size.x;
        tableData.minimumHeight = size.y;
    }

    // the columns the rows are sorted by, the first one first
    public void setSortColumns(@NotNull SortColumn[] columns) {
        sortColumns.clear();
        sortColumns.addAll(java.util.Arrays.asList(columns));
        refresh();
    }

    private void sortItems() {
        if (sortColumns.isEmpty() || columns.isEmpty()) {
            return;
        }
        items.sort((first, second) -> {
            for (SortColumn sort : sortColumns) {
                for (Column column : columns) {
                    if (!column.getTitle().equals(sort.getTitle())) {
                        continue;
                    }
                    int result = column instanceof SortableTextColumn
                            ? ((SortableTextColumn) column).compare(first, second, !sort.isDescending())
                            : column instanceof IconTextColumn ? ((IconTextColumn) column).compare(first, second, !sort.isDescending())
                            : (sort.isDescending() ? -1 : 1) * textOf(column, first).compareToIgnoreCase(textOf(column, second));
                    if (result != 0) {
                        return result;
                    }
                }
            }
            return 0;
        });
    }

    @NotNull
    private static String textOf(@NotNull Column column, @NotNull Object item) {
        String text = column instanceof TextColumn ? ((TextColumn) column).toText(item)
                : column instanceof IconTextColumn ? ((IconTextColumn) column).getText(item) : item.toString();
        return text != null ? text : "";
    }

    // the control of the table (with its border)
    @NotNull
    public Composite getControl() {
        return composite;
    }

    // the rows are sorted by the column at the index (ascending) until other sort columns are set;
    // that column gets the width when it is added
    public void setDefaultSort(int column, int width) {
        defaultSortColumn = column;
        defaultSortWidth = width;
        applyDefaultSort();
    }

    // how the columns with these names show their cells (right-aligned numbers)
    public void setColumns(@NotNull ColumnInfo[] infos) {
        columnInfos.clear();
        columnInfos.addAll(java.util.Arrays.asList(infos));
        TableColumn[] tableColumns = table.getColumns();
        for (int i = 0; i < tableColumns.length && i < columns.size(); i++) {
            tableColumns[i].setAlignment(alignmentOf(columns.get(i)));
        }
    }

    public void setColumnModel(@NotNull ColumnModel columnModel) {
        if (columnModel.getSettings() != null) {
            setSettings(columnModel.getSettings());
        }
    }

    // a visible column; the column of the default sort gets its width
    public void addColumn(@NotNull Column column) {
        addColumn(column, true, columns.size() == defaultSortColumn ? defaultSortWidth : 100);
        TableColumn[] tableColumns = table.getColumns();
        tableColumns[tableColumns.length - 1].setAlignment(alignmentOf(column));
        applyDefaultSort();
    }

    // the last visible column takes the width the others leave in the table
    public void layoutColumns() {
        table.addListener(SWT.Resize, e -> {
            TableColumn[] tableColumns = table.getColumns();
            TableColumn last = null;
            int used = 0;
            for (TableColumn tableColumn : tableColumns) {
                if (tableColumn.getWidth() > 0) {
                    last = tableColumn;
                    used += tableColumn.getWidth();
                }
            }
            if (last != null) {
                int free = table.getClientArea().width - used;
                if (free > 0) {
                    last.setWidth(last.getWidth() + free);
                }
            }
        });
    }

    private int alignmentOf(@NotNull Column column) {
        for (ColumnInfo info : columnInfos) {
            if (info.getName().equals(column.getTitle())) {
                return info.isRightAligned() ? SWT.RIGHT : SWT.LEFT;
            }
        }
        return SWT.LEFT;
    }

    private void applyDefaultSort() {
        if (sortColumns.isEmpty() && defaultSortColumn >= 0 && defaultSortColumn < columns.size()) {
            setSortColumns(new SortColumn[]{new SortColumn(columns.get(defaultSortColumn).getTitle(), false)});
        }
    }
}
