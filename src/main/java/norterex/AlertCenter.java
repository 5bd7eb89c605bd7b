package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Collects the alerts (warnings, hints) the application wants to show to the user.
public interface AlertCenter {
    // Adds the alert unless it has been suppressed by the user or an alert with the same id is already present.
    void addAlert(@NotNull Alert alert);

    void removeAlert(@NotNull Alert alert);

    // Adds a plain text alert without action.
    void postMessage(@NotNull String id, @NotNull String message, @NotNull AlertSeverity severity);

    // Removes the alert and remembers its id, so it is not shown again.
    void suppress(@NotNull Alert alert);

    boolean isSuppressed(@NotNull String id);

    @NotNull
    List<Alert> getAlerts();

    void addListener(@NotNull AlertListener listener);

    // One alert: id, optional signature (distinguishes variants of the same id), title, severity,
    // an optional action and whether the user may suppress it.
    abstract class Alert {
        private final String id;
        private final String signature;
        private final String title;
        private final AlertSeverity severity;
        private final Runnable action;
        private final boolean suppressible;
        private final AlertCenter center;

        protected Alert(@NotNull String id, @Nullable String signature, @NotNull String title, @NotNull AlertSeverity severity,
                        @Nullable Runnable action, boolean suppressible, @NotNull AlertCenter center) {
            this.id = id;
            this.signature = signature;
            this.title = title;
            this.severity = severity;
            this.action = action;
            this.suppressible = suppressible;
            this.center = center;
        }

        // The longer explanation shown below the title.
        @NotNull
        public abstract String getDetails();

        // Label of the button which performs the alert's action, or null if there is none.
        @Nullable
        public String getActionLabel() {
            return action != null ? "Fix" : null;
        }

        // Performs the alert's action and removes the alert.
        public void perform() {
            if (action != null) {
                action.run();
            }
            center.removeAlert(this);
        }

        public void post() {
            center.addAlert(this);
        }

        public void dismiss() {
            center.removeAlert(this);
        }

        public void suppress() {
            center.suppress(this);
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
        public String getTitle() {
            return title;
        }

        @NotNull
        public AlertSeverity getSeverity() {
            return severity;
        }

        public boolean isSuppressible() {
            return suppressible;
        }

        @NotNull
        protected AlertCenter getCenter() {
            return center;
        }

        @Override
        public String toString() {
            return severity + " " + id + ": " + title;
        }
    }
}
