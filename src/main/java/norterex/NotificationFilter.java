/*
 * Tracks two sets of notification items under the object's lock: those put into the popup and
 * those read. The sets are identity-based, so only the very same instance matches, never an
 * equal-looking item.
 */
package norterex;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

// Remembers which notifications were already shown in the popup and which were read.
public final class NotificationFilter {
    private final Set<NotificationItem> shown = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Set<NotificationItem> read = Collections.newSetFromMap(new IdentityHashMap<>());

    public synchronized boolean isShown(@NotNull NotificationItem item) {
        return shown.contains(item);
    }

    public synchronized void markShown(@NotNull NotificationItem item) {
        // Marking an item twice is harmless, since the set keeps one entry.
        shown.add(item);
    }

    public synchronized boolean isRead(@NotNull NotificationItem item) {
        return read.contains(item);
    }
}
