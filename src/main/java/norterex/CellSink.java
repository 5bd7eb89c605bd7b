package norterex;

import org.eclipse.swt.graphics.Color;

// Receives the color and the drawing depth of a graph cell (lower depth is drawn on top).
public final class CellSink {
    public void setColor(Color color) {
    }

    public void setDepth(int depth) {
    }
}
