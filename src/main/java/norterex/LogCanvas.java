package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;

// The graph table of a log's commit list: a column for each of the settings' columns, the first one (the graph and
// the commit texts) painted by the settings' renderer.
public final class LogCanvas extends GraphCanvas {
    public LogCanvas(@NotNull Composite parent, @NotNull LogSettings settings) {
        super(parent, SWT.NONE);
        Table table = (Table) getControl();
        List columns = settings.getColumns();
        table.setHeaderVisible(columns.size() > 1);
        for (Object title : columns) {
            TableColumn column = new TableColumn(table, SWT.LEFT);
            column.setText(String.valueOf(title));
            column.setWidth(columns.size() > 1 ? 200 : 600);
        }
        if (!(settings.getRenderer() instanceof RowRenderer)) {
            return;
        }
        RowRenderer renderer = (RowRenderer) settings.getRenderer();
        table.addListener(SWT.EraseItem, event -> {
            if (event.index == 0) {
                event.detail &= ~SWT.FOREGROUND;
            }
        });
        table.addListener(SWT.PaintItem, event -> paint(renderer, table, event));
    }

    // the rows of the commits selected before (new rows, e.g. after a reload, are other objects for the same commits)
    @Override
    protected java.util.Set getSelectedCommits(@NotNull List rows) {
        java.util.Set ids = new java.util.HashSet();
        for (Object row : getSelection()) {
            ids.add(row instanceof CommitItem ? ((CommitItem) row).getId() : row);
        }
        java.util.Set selected = new java.util.LinkedHashSet();
        for (Object row : rows) {
            if (ids.contains(row instanceof CommitItem ? ((CommitItem) row).getId() : row)) {
                selected.add(row);
            }
        }
        return selected;
    }

    private void paint(@NotNull RowRenderer renderer, @NotNull Table table, @NotNull Event event) {
        if (event.index != 0) {
            return;
        }
        TableItem item = (TableItem) event.item;
        Object row = item.getData();
        if (row != null) {
            renderer.paint(event.gc, row, table.indexOf(item), item.getBounds(0));
        }
    }
}
