package norterex;

// The arrow a graph row shows at its end when the line continues outside the visible rows.
public enum ArrowDirection {
    ARROW_UP,
    ARROW_DOWN
}
