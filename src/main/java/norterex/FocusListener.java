package norterex;

// Told when the focused component of a window changed.
public interface FocusListener {
    void focusedComponentChanged();
}
