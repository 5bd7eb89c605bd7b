package norterex;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A notification with links in its text, a "remind me later" countdown (in days) and an optional auto-close delay.
public abstract class Notification extends NotificationEntry {
    private final boolean closable;
    private int timeoutDays = 1;
    private int autoCloseSeconds;

    protected Notification(@NotNull String id, @Nullable String signature, @NotNull String text, @NotNull NotificationSeverity severity,
                           @Nullable NotificationButtons buttons, boolean closable, @NotNull ResourceProvider provider) {
        // these notifications come back by their own countdown, so "Don't show again" starts unchecked
        super(id, signature, text, severity, buttons, false, provider);
        this.closable = closable;
    }

    // Appends the text with its links.
    public abstract void describe(@NotNull RichText text);

    @Override
    public void configure(@NotNull RichText details) {
        describe(details);
    }

    @Override
    public void onOptionSelected(@NotNull String action) {
        handleAction(action);
    }

    public void handleAction(@NotNull String key) {
        if (key.equals(actionKey("later"))) {
            startCountdown();
        } else if (key.equals(actionKey("close"))) {
            close(true);
        }
    }

    @Override
    public void show() {
        computeTimeout();
        super.show();
        if (autoCloseSeconds > 0) {
            Resolver.timerExec(autoCloseSeconds * 1000, () -> close(false));
        }
    }

    public void showAgain() {
        show();
    }

    public void setShown(boolean shown) {
        if (shown) {
            show();
        } else {
            dismiss(false);
        }
    }

    // Closes the notification; byUser reports it to onClose().
    public void close(boolean byUser) {
        dismiss(false);
        if (byUser) {
            onClose();
        }
    }

    // Called when the user closed the notification: it comes back after the timeout.
    protected void onClose() {
        postpone(timeoutDays);
    }

    // Hides the notification and shows it again after the timeout.
    public void startCountdown() {
        setShown(false);
        postpone(timeoutDays);
    }

    protected void postpone(int days) {
        Resolver.timerExec((int) Math.min(Integer.MAX_VALUE, TimeUnit.DAYS.toMillis(days)), this::showAgain);
    }

    // Sets the countdown of "remind me later"; called before each show.
    protected void computeTimeout() {
        setTimeout(timeoutDays);
    }

    protected void setTimeout(int days) {
        timeoutDays = days;
    }

    public void setAutoCloseDelay(int seconds) {
        autoCloseSeconds = seconds;
    }

    @NotNull
    protected String actionKey(@NotNull String name) {
        return getId() + ":" + name;
    }

    protected void appendLinkSeparator(@NotNull RichText text) {
        text.append("\u00a0|\u00a0");
    }

    protected void appendDelayLink(@NotNull RichText text) {
        text.appendLink("Remind Me Later", actionKey("later"));
    }

    protected void appendCloseLink(@NotNull RichText text) {
        if (closable) {
            text.appendLink("Close", actionKey("close"));
        }
    }
}
