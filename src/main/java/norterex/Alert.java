package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// An alert of the AlertCenter whose details are written as rich text (emphasis, line breaks).
public abstract class Alert extends AlertCenter.Alert {
    protected Alert(@NotNull String id, @Nullable String signature, @NotNull String title, @NotNull AlertSeverity severity,
                    @Nullable Runnable action, boolean suppressible, @NotNull AlertCenter center) {
        super(id, signature, title, severity, action, suppressible, center);
    }

    // writes the explanation shown below the title
    public abstract void describe(@NotNull RichText out);

    @Override
    @NotNull
    public String getDetails() {
        RichText text = new RichText();
        describe(text);
        return text.getText();
    }

    // a link of the details was chosen (actionId is its url): performs the alert's action
    public void handleAction(@NotNull String actionId) {
        perform();
    }

    public void show() {
        post();
    }

    // with true: removes the alert and does not show it again
    protected void setSuppressed(boolean suppressed) {
        if (suppressed) {
            getCenter().suppress(this);
        }
    }
}
