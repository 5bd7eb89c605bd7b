package norterex;

// The bounds of the cell a column paints in.
public final class PaintArea {
    public PaintArea() {
    }
}
