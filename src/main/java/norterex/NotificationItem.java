package norterex;

import org.jetbrains.annotations.NotNull;

// One notification: its severity and text.
public final class NotificationItem {
    private final NotificationSeverity severity;
    private final String text;
    // 1 while the item is shown in the popup, 0 when not (any more)
    private int popupState;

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

    public int getPopupState() {
        return popupState;
    }

    public void setPopupShown(boolean shown) {
        popupState = shown ? 1 : 0;
    }

    @Override
    public String toString() {
        return severity + ": " + text;
    }
}
