package norterex;

import org.jetbrains.annotations.NotNull;

// Gives the notification filter (shown / read state) of the application.
public class NotificationFilterSource {
    private final NotificationFilter filter = new NotificationFilter();

    @NotNull
    public NotificationFilter getFilter() {
        return filter;
    }
}
