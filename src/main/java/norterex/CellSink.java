package norterex;

import org.eclipse.swt.graphics.Color;

// Receives the color and the drawing depth of a graph cell (lower depth is drawn on top).
public final class CellSink {
    private Color color;
    private int depth;

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }
}
