package norterex;

// Notified when the selected rows of a table change.
public interface TableSelectionListener {
    void rowSelectionChanged();
}
