package norterex;

// Told when the caret of a text view moved (0-based line and column).
public interface CaretPositionListener {
    void caretMoved(int line, int column);
}
