/*
 * Holds notification items under the object's lock and tells each PopupListener after every add.
 * Listeners are called outside the lock from a copy-on-write list, so a listener may call getItems
 * or register further listeners while it is being told.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

// The current notifications; listeners are told about every change.
public class NotificationList {
    private final List<NotificationItem> items = new ArrayList<>();
    private final List<PopupListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(@NotNull PopupListener listener) {
        listeners.add(listener);
        // A new listener is told at once, so it starts from the current items.
        listener.notificationsChanged(this);
    }

    @NotNull
    public synchronized List getItems() {
        // A copy, so callers can iterate it while other threads add items.
        return new ArrayList<>(items);
    }

    public void add(@NotNull NotificationItem item) {
        synchronized (this) {
            items.add(item);
        }
        fireChanged();
    }

    private void fireChanged() {
        for (PopupListener listener : listeners) {
            listener.notificationsChanged(this);
        }
    }
}
