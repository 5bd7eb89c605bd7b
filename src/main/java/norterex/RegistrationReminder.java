/*
 * An immutable holder whose fields are all set in the constructor: an id, a log channel, and a
 * NotificationItem whose message joins the optional title and the text. The getters return these
 * fields unchanged.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A notification of a blame window asking to register the product, posted to the window's log channel.
public final class RegistrationReminder {
    @NotNull
    private final String id;
    @NotNull
    private final NotificationItem item;
    @NotNull
    private final LogChannel channel;

    public RegistrationReminder(@NotNull BlameView view, @NotNull String id, @Nullable String title, @NotNull String text,
                                @NotNull NotificationSeverity severity, @NotNull LogChannel channel, boolean popup,
                                @NotNull LogChannels channels) {
        this.id = id;
        // With title "Update" and text "Please register", the message is "Update: Please
        // register". A null title leaves just the text.
        this.item = new NotificationItem(severity, title != null ? title + ": " + text : text);
        this.channel = channel;
    }

    @NotNull
    public String getId() {
        return id;
    }

    @NotNull
    public NotificationItem getItem() {
        return item;
    }

    @NotNull
    public LogChannel getChannel() {
        return channel;
    }
}
