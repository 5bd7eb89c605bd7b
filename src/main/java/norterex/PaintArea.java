package norterex;

// The bounds of the cell a column paints in.
public final class PaintArea {
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public PaintArea(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
