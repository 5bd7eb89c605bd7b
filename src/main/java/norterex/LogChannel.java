package norterex;

import org.jetbrains.annotations.NotNull;

// A named list of a window's notifications (e.g. "git-log" for the messages of Git commands), open until closed.
public final class LogChannel extends NotificationList {
    @NotNull
    private final LogChannels owner;

    LogChannel(@NotNull LogChannels owner) {
        this.owner = owner;
    }

    public void close() {
        owner.remove(this);
    }
}
