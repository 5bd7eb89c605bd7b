package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The model of an annotate view: the annotated file shown, and what the user selected in it; listeners are told.
public final class AnnotateModel {
    private final List<AnnotateModelListener> listeners = new CopyOnWriteArrayList<>();
    @Nullable
    private AnnotatedFile file;

    public void addListener(@NotNull AnnotateModelListener listener) {
        listeners.add(listener);
    }

    @Nullable
    public AnnotatedFile getFile() {
        return file;
    }

    public void setFile(@NotNull AnnotatedFile file) {
        this.file = file;
    }

    // highlights the rows of the commit
    public void selectItem(@Nullable ChangeItem item) {
        SelectionChangedEvent event = new SelectionChangedEvent(item);
        for (AnnotateModelListener listener : listeners) {
            listener.onSelectionChanged(event);
        }
    }

    // highlights the rows from commits in which the file had this path
    public void selectFile(@Nullable RepoPath path) {
        FileSelectedEvent event = new FileSelectedEvent(path);
        for (AnnotateModelListener listener : listeners) {
            listener.onFileSelected(event);
        }
    }

    // back to the details of all rows
    public void refresh() {
        RefreshEvent event = new RefreshEvent();
        for (AnnotateModelListener listener : listeners) {
            listener.onRefresh(event);
        }
    }
}
