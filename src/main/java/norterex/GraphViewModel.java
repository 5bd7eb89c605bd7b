package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

// Colors of the commit graph: creates its colors for a display and tells the color of each vertex.
public abstract class GraphViewModel {
    public abstract void initialize(@NotNull Display display);

    public abstract void dispose();

    // computes the colors of the given nodes (the graph's current nodes)
    public abstract void assignColors(NodeLookup model);

    @NotNull
    public abstract Color colorFor(@NotNull GraphVertex vertex);
}
