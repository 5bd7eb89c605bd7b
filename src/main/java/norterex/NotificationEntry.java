package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A notification shown to the user by a ResourceProvider: id, optional signature, text, severity, buttons,
// whether "don't show again" is checked by default; subclasses add the details and react to the user's choice.
public abstract class NotificationEntry {
    private final String id;
    private final String signature;
    private final String text;
    private final NotificationSeverity severity;
    private final NotificationButtons buttons;
    private final boolean suppressedByDefault;
    private final ResourceProvider provider;

    protected NotificationEntry(@NotNull String id, @Nullable String signature, @NotNull String text, @NotNull NotificationSeverity severity,
                                @Nullable NotificationButtons buttons, boolean suppressedByDefault, @NotNull ResourceProvider provider) {
        this.id = id;
        this.signature = signature;
        this.text = text;
        this.severity = severity;
        this.buttons = buttons;
        this.suppressedByDefault = suppressedByDefault;
        this.provider = provider;
    }

    // Appends the details shown below the text.
    public abstract void configure(@NotNull RichText details);

    // Called when the user selected an option (a button or a link) of the notification.
    public abstract void onOptionSelected(@NotNull String action);

    // Called when the user closed the notification without selecting an option.
    public void onCancel() {
        provider.dismiss(this);
    }

    // Closes the notification; with asCancel the user's closing is reported to onCancel() instead.
    protected void dismiss(boolean asCancel) {
        if (asCancel) {
            onCancel();
        } else {
            provider.dismiss(this);
        }
    }

    public void show() {
        provider.show(this);
    }

    @NotNull
    public String getId() {
        return id;
    }

    @Nullable
    public String getSignature() {
        return signature;
    }

    @NotNull
    public String getText() {
        return text;
    }

    @NotNull
    public NotificationSeverity getSeverity() {
        return severity;
    }

    @NotNull
    public NotificationButtons getButtons() {
        return buttons != null ? buttons : NotificationButtons.OK;
    }

    public boolean isSuppressedByDefault() {
        return suppressedByDefault;
    }

    // whether the user may choose not to see the notification again ("Don't show again")
    public boolean isSuppressible() {
        return true;
    }
}
