package norterex;

// Told what is selected in an annotate model, and when its view is to show the details again.
public interface AnnotateModelListener {
    void onSelectionChanged(SelectionChangedEvent event);

    void onFileSelected(FileSelectedEvent event);

    void onRefresh(RefreshEvent event);
}
