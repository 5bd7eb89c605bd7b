package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Drives the graph table of a log: creates its columns, knows the configuration of the repository shown, and, as the
// graph's first color model, is told the graph's nodes whenever they change and shows them in the table once started.
public class BranchController implements GraphColorModel {
    // the title of the column the row renderer paints
    static final String GRAPH_COLUMN = "Graph";

    @Nullable
    private GraphCanvas canvas;
    @Nullable
    private NodeLookup state;
    private boolean started;

    // rowFormat and options: how the log formats its rows and its view options (the table takes them from the view)
    public BranchController(@NotNull RowCollector rowFormat, @NotNull ThemeSource options) {
    }

    // the columns of the table (their titles); the renderer paints the graph column, the first one
    @NotNull
    public List createItems(@NotNull RowRenderer renderer) {
        List columns = new ArrayList();
        columns.add(GRAPH_COLUMN);
        return columns;
    }

    // the configuration of the repository the graph shows
    public void setConnectionSettings(@NotNull ConfigCatalog config) {
    }

    public void attach(@NotNull GraphCanvas canvas, @NotNull LogSettings settings) {
        this.canvas = canvas;
    }

    // from now on the table shows the graph's nodes
    public void start() {
        started = true;
        show();
    }

    @Override
    public void setModel(@NotNull NodeLookup state) {
        this.state = state;
        show();
    }

    // the table's colors are the display's
    @Override
    public void initialize(@NotNull Display display) {
    }

    @Override
    public void activate() {
        show();
    }

    private void show() {
        GraphCanvas canvas = this.canvas;
        NodeLookup state = this.state;
        if (!started || canvas == null || state == null || canvas.getControl().isDisposed()) {
            return;
        }
        canvas.setEntries(state.getEntries(), false);
        canvas.setMarkedEntries(state.getMarkedEntries());
    }
}
