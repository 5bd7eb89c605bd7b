package norterex;

import org.jetbrains.annotations.NotNull;

// Told when the list of notifications changed.
public interface PopupListener {
    void notificationsChanged(@NotNull NotificationList notifications);
}
