package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;
import org.jetbrains.annotations.NotNull;

// The commit graph table of a log: a graph canvas with the columns of the log's settings (graph, message, author,
// date ...); the settings' renderer paints the rows.
public final class LogGraphView extends GraphCanvas {
    @NotNull
    private final LogSettings settings;

    public LogGraphView(@NotNull Composite parent, @NotNull LogSettings settings) {
        super(parent, SWT.NONE);
        this.settings = settings;
        org.eclipse.swt.widgets.Table table = (org.eclipse.swt.widgets.Table) getControl();
        for (Object column : settings.getColumns()) {
            TableColumn tableColumn = new TableColumn(table, SWT.LEFT);
            tableColumn.setText(column instanceof Column ? ((Column) column).getTitle() : String.valueOf(column));
            tableColumn.setWidth(150);
            tableColumn.setMoveable(true);
        }
        table.setHeaderVisible(!settings.getColumns().isEmpty());
    }

    @NotNull
    public LogSettings getSettings() {
        return settings;
    }
}
