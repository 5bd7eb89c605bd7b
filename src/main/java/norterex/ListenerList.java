package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

// A list of change listeners that are told, one after the other, when their source changed.
public class ListenerList implements StoreOwner {
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();

    public void add(@NotNull ChangeListener listener) {
        listeners.add(listener);
    }

    // adds a listener told only of the named events (fired with the event name as source)
    public void addListener(@NotNull ChangeListener listener, @NotNull String[] events) {
        List<String> names = List.of(events);
        add(source -> {
            if (names.contains(source)) {
                listener.notifyChanged(source);
            }
        });
    }

    public void clear() {
        listeners.clear();
    }

    public void register(@NotNull ChangeListener listener) {
        add(listener);
    }

    @Override
    public void fire(Object source) {
        for (ChangeListener listener : listeners) {
            listener.notifyChanged(source);
        }
    }

    public void fireChanged(Object source) {
        fire(source);
    }
}
