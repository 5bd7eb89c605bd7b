package norterex;

// How a cell is painted: whether its table has the focus and whether the mouse is over its row.
public final class PaintOptions {
    public PaintOptions() {
    }
}
