package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

// Base of the commit-graph colorings: creates the colors of its color source for a display.
public abstract class GraphColoringBase extends GraphViewModel {
    private final ColorSource colorSource;

    protected GraphColoringBase(@NotNull ColorSource colorSource) {
        this.colorSource = colorSource;
    }

    public void initialize(@NotNull Display display) {
        colorSource.initColors(display);
    }

    public void dispose() {
        colorSource.disposeColors();
    }

    // assigns the lane colors for the commits of the model
    public abstract void assignColors(NodeLookup model);

    // sets color and depth of the edge's cell; the list holds the vertices of the row
    public abstract void fillCell(GraphEdge edge, List list, boolean b, CellSink sink);

    @NotNull
    public abstract org.eclipse.swt.graphics.Color colorFor(@NotNull GraphVertex vertex);
}
