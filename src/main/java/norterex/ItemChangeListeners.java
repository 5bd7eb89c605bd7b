package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

// The listeners of a ChangeSource, told one after the other about added and removed items.
public final class ItemChangeListeners {
    private final List<ItemChangeListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(@NotNull ItemChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(@NotNull ItemChangeListener listener) {
        listeners.remove(listener);
    }
}
