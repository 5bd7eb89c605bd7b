package norterex;

import java.util.ArrayList;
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

    public void setActive(@NotNull GraphView view) {
        if (active == view) {
            return;
        }
        active = view;
        for (ChangeListener listener : new ArrayList<>(listeners)) {
            listener.notifyChanged(view);
        }
    }
}
