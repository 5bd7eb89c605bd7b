package norterex;

import org.jetbrains.annotations.NotNull;

// One notification: its severity and text.
public final class NotificationItem {
    private final NotificationSeverity severity;
    private final String text;

    public NotificationItem(@NotNull NotificationSeverity severity, @NotNull String text) {
        this.severity = severity;
        this.text = text;
    }

    @NotNull
    public NotificationSeverity getSeverity() {
        return severity;
    }

    @NotNull
    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return severity + ": " + text;
    }
}
