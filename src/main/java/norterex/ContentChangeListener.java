package norterex;

// Told by a graph canvas when its content changed.
@FunctionalInterface
public interface ContentChangeListener {
    void contentChanged();
}
