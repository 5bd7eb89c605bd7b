package norterex;

// Told when the content (the rows) of a view changed.
public interface ViewContentListener {
    void contentChanged();
}
