package norterex;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.Nullable;

// How the graph painter draws one dot or line: colour, dot and line style, highlighting.
// Styles: 0 = none, 1 = solid (filled dot), 2 = dashed line / hollow dot.
public final class PaintStyle {
    public static final int SOLID = 1;

    public void setColor(@Nullable Color color) {
    }

    public void setDotStyle(int dotStyle) {
    }

    public void setLineStyle(int lineStyle) {
    }

    public void setHighlighted(boolean highlighted) {
    }

    public void setBackground(@Nullable Color background) {
    }
}
