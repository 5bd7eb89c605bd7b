package norterex;

import org.jetbrains.annotations.NotNull;

// Shows notifications (e.g. in the notification area of the main window) and removes them again.
public interface ResourceProvider {
    void show(@NotNull NotificationEntry entry);

    void dismiss(@NotNull NotificationEntry entry);
}
