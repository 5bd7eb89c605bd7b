package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

// The notification channels a window has open, with the window's notification filter.
public final class LogChannels extends NotificationFilterSource {
    private final List<LogChannel> channels = new CopyOnWriteArrayList<>();
    private final java.util.Set<String> reminders = java.util.concurrent.ConcurrentHashMap.newKeySet();

    @NotNull
    public LogChannel open(@NotNull String name) {
        LogChannel channel = new LogChannel(this);
        channels.add(channel);
        return channel;
    }

    // posts the reminder to its channel unless one with its id is shown there already
    public void addMessage(@NotNull RegistrationReminder reminder) {
        if (reminders.add(reminder.getId())) {
            reminder.getChannel().add(reminder.getItem());
        }
    }

    void remove(@NotNull LogChannel channel) {
        channels.remove(channel);
    }
}
