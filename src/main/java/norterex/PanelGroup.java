package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The views of a window (graph, files, output ...) of which one is active: the one that had the focus last.
public class PanelGroup extends ParentArea implements TabSite {
    private final List<GraphView> views = new ArrayList<>();
    private final List<ChangeListener> listeners = new ArrayList<>();
    @Nullable
    private GraphView active;

    public void add(@NotNull GraphView view) {
        views.add(view);
    }

    @NotNull
    public List<GraphView> getViews() {
        return Collections.unmodifiableList(views);
    }

    @Nullable
    public GraphView getActive() {
        return active;
    }

    public void setActive(@NotNull GraphView view) {
        if (active == view) {
            return;
        }
        active = view;
        for (ChangeListener listener : new ArrayList<>(listeners)) {
            listener.notifyChanged(view);
        }
    }

    // told with the new active view
    @Override
    public void addListener(@NotNull ChangeListener listener) {
        listeners.add(listener);
    }
}
