package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

// The plain coloring of the commit graph: all lines and dots are drawn in one color, without lanes.
public class PlainColoring extends GraphColoringBase {
    private Color color;

    public PlainColoring(@NotNull GraphColors colors) {
        super(colors);
    }

    @Override
    public void initialize(@NotNull Display display) {
        super.initialize(display);
        color = display.getSystemColor(SWT.COLOR_DARK_GRAY);
    }

    // one color for all commits: there are no lanes to assign
    @Override
    public void assignColors(NodeLookup model) {
    }

    @Override
    public void fillCell(GraphEdge edge, List list, boolean b, CellSink sink) {
        sink.setColor(color);
        sink.setDepth(0);
    }

    @Override
    @NotNull
    public Color colorFor(@NotNull GraphVertex vertex) {
        return color;
    }
}
