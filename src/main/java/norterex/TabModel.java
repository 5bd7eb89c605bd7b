package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

// The tabs (project views, logs, blames ...) open in the main window (one per application).
public final class TabModel {
    public static final TabModel APPLICATION = new TabModel();

    private final List<Tab> tabs = new CopyOnWriteArrayList<>();

    public void add(@NotNull Tab tab) {
        if (!tabs.contains(tab)) {
            tabs.add(tab);
        }
    }

    public void remove(@NotNull Tab tab) {
        tabs.remove(tab);
    }

    @NotNull
    public Collection<Tab> getTabs() {
        return Collections.unmodifiableList(tabs);
    }
}
