package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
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
    private final GridData tableData = new GridData(SWT.FILL, SWT.FILL, true, true);
    private final List<Object> items = new ArrayList<>();
    private final List<TableSelectionListener> selectionListeners = new ArrayList<>();
    private TextRenderer renderer;
    @Nullable
    private Runnable confirmAction;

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

    public void addRowSelectionListener(@NotNull TableSelectionListener listener) {
        selectionListeners.add(listener);
    }

    // what a double-click or Enter does
    public void bindTo(@NotNull Runnable action) {
        confirmAction = action;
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
        table.removeAll();
        for (Object item : items) {
            new TableItem(table, SWT.NONE).setText(renderer.createText(item).getText());
        }
        for (int i = 0; i < items.size(); i++) {
            if (selected.contains(items.get(i))) {
                table.select(i);
            }
        }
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
}
