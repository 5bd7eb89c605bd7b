package norterex;

// Told when a model changed.
public interface ModelListener {
    void notifyChanged();
}
