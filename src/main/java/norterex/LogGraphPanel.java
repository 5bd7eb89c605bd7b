package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// The graph table of a log: its columns and the renderer of the graph column.
public class LogGraphPanel {
    private final List columns;
    private final GraphRenderer renderer;

    public LogGraphPanel(@NotNull List columns, @NotNull GraphRenderer renderer) {
        this.columns = Collections.unmodifiableList(columns);
        this.renderer = renderer;
    }

    @NotNull
    public List getColumns() {
        return columns;
    }

    @NotNull
    public GraphRenderer getRenderer() {
        return renderer;
    }
}
