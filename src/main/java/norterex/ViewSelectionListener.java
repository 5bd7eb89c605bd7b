package norterex;

// Told when the selected rows of a view changed.
public interface ViewSelectionListener {
    void rowSelectionChanged();
}
