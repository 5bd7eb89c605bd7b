package norterex;

// Told when a ChangeSource's items were added or removed.
public interface ItemChangeListener {
    void onAdded(ChangeEvent event);

    void onRemoved(ChangeEvent event);
}
