package norterex;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.Nullable;

// How the graph painter draws one dot or line: colour, dot and line style, highlighting.
// Styles: 0 = none, 1 = solid (filled dot), 2 = dashed line / hollow dot.
public final class PaintStyle {
    public static final int SOLID = 1;

    private Color color;
    private int dotStyle = SOLID;
    private int lineStyle = SOLID;
    private boolean highlighted;
    // the background of the whole row (null: the table's)
    @Nullable
    private Color background;

    @Nullable
    public Color getColor() {
        return color;
    }

    public void setColor(@Nullable Color color) {
        this.color = color;
    }

    public void setDotStyle(int dotStyle) {
        this.dotStyle = dotStyle;
    }

    public void setLineStyle(int lineStyle) {
        this.lineStyle = lineStyle;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    @Nullable
    public Color getBackground() {
        return background;
    }

    public void setBackground(@Nullable Color background) {
        this.background = background;
    }
}
