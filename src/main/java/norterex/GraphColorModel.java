package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

// Colors the nodes and lines of a commit graph; set to the graph's current nodes whenever they change.
public interface GraphColorModel {
    void setModel(@NotNull NodeLookup state);

    // takes the colors it needs from the display's theme
    void initialize(@NotNull Display display);

    // starts coloring (after initialize)
    void activate();
}
