package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Gives the colors and styles of the connector lines of a commit graph; the plain provider paints every line
// solid in the list foreground color. Subclasses color lines by the graph they are updated with.
public class LineColorProvider {
    @Nullable
    private final GraphColors graphColors;
    @Nullable
    private Display display;

    public LineColorProvider(@Nullable GraphColors graphColors) {
        this.graphColors = graphColors;
    }

    // loads the colors for the display the graph is painted on
    public void init(@NotNull Display display) {
        this.display = display;
        if (graphColors != null) {
            graphColors.initColors(display);
        }
    }

    // frees the colors loaded by init
    public void dispose() {
        if (graphColors != null) {
            graphColors.disposeColors();
        }
        display = null;
    }

    // sets color and line style of the lines from the context's current node to the given nodes
    public void configureLine(PaintContext context, List items, boolean selected, PaintStyle style) {
        GraphNode node = context.getCurrentNode();
        style.setColor(node != null ? getLineColor(node) : getForeground());
        style.setLineStyle(PaintStyle.SOLID);
    }

    // the color of the line leading to the node
    @NotNull
    public Color getLineColor(@NotNull GraphNode node) {
        return getForeground();
    }

    // the graph changed: providers depending on its content recompute their colors
    public void update(NodeLookup lookup) {
    }

    @NotNull
    private Color getForeground() {
        Display d = display != null ? display : Display.getDefault();
        return d.getSystemColor(SWT.COLOR_LIST_FOREGROUND);
    }
}
