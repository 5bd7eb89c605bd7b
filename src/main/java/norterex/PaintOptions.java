package norterex;

// How a cell is painted: whether its table has the focus and whether the mouse is over its row.
public final class PaintOptions {
    private final boolean focused;
    private final boolean hovered;

    public PaintOptions(boolean focused, boolean hovered) {
        this.focused = focused;
        this.hovered = hovered;
    }
}
