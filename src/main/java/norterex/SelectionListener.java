package norterex;

// Told when the selection of a view changed.
public interface SelectionListener {
    void selectionChanged();
}
