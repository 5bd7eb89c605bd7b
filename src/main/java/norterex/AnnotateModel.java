package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

// The model of an annotate view: the annotated file shown, and what the user selected in it; listeners are told.
public final class AnnotateModel {
    private final List<AnnotateModelListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(@NotNull AnnotateModelListener listener) {
        listeners.add(listener);
    }

    public void setFile(@NotNull AnnotatedFile file) {
    }
}
