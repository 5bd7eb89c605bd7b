/*
 * Creates an alert center that keeps its alerts in a list guarded by the center's own monitor.
 * Suppressed ids go into the caller's set, and listeners are told of each real change after that
 * lock is released. addAlert refuses an alert whose id was suppressed, or whose id and signature
 * match an alert already present. suppress records the id in the shared set before removing the
 * alert, so later alerts with that id are refused whatever their signature. postMessage wraps
 * plain text in a MessageAlert.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

// Creates the application's AlertCenter; suppressed alert ids are kept in the given (persisted) set.
public final class AlertCenters {
    private static final NamedLogger log = LoggerFactory.getLogger("norterex.alerts");

    @NotNull
    public static AlertCenter create(@NotNull Set<String> suppressedIds) {
        return new DefaultAlertCenter(suppressedIds);
    }

    private static final class DefaultAlertCenter implements AlertCenter {
        private final Set<String> suppressedIds;
        private final List<Alert> alerts = new ArrayList<>();
        /**
         * A copy-on-write list lets fireChanged iterate without locking while other threads add
         * listeners.
         */
        private final List<AlertListener> listeners = new CopyOnWriteArrayList<>();

        DefaultAlertCenter(Set<String> suppressedIds) {
            this.suppressedIds = suppressedIds;
        }

        @Override
        public void addAlert(@NotNull Alert alert) {
            // The suppression check, the duplicate check and the add share one lock, so two
            // threads posting the same id and signature add it only once.
            synchronized (this) {
                if (isSuppressed(alert.getId())) {
                    return;
                }
                for (Alert existing : alerts) {
                    // Signatures compare with Objects.equals, so two null signatures count as
                    // equal, while the same id with signatures "a" and "b" keeps both alerts.
                    if (existing.getId().equals(alert.getId()) && Objects.equals(existing.getSignature(), alert.getSignature())) {
                        return;
                    }
                }
                alerts.add(alert);
            }
            // Logging and notifying happen outside the lock, so listeners never run while holding
            // the center's monitor.
            log.info("alert: " + alert);
            fireChanged();
        }

        @Override
        public void postMessage(@NotNull String id, @NotNull String message, @NotNull AlertSeverity severity) {
            addAlert(new MessageAlert(id, message, severity, this));
        }

        @Override
        public void removeAlert(@NotNull Alert alert) {
            boolean removed;
            synchronized (this) {
                removed = alerts.remove(alert);
            }
            // Listeners hear nothing when the alert was not in the list, for example when it is
            // removed a second time.
            if (removed) {
                fireChanged();
            }
        }

        @Override
        public void suppress(@NotNull Alert alert) {
            synchronized (this) {
                suppressedIds.add(alert.getId());
            }
            removeAlert(alert);
        }

        @Override
        public synchronized boolean isSuppressed(@NotNull String id) {
            return suppressedIds.contains(id);
        }

        @Override
        @NotNull
        public synchronized List<Alert> getAlerts() {
            // The copy lets callers iterate while other threads change the list.
            return new ArrayList<>(alerts);
        }

        @Override
        public void addListener(@NotNull AlertListener listener) {
            listeners.add(listener);
        }

        private void fireChanged() {
            for (AlertListener listener : listeners) {
                listener.alertsChanged(this);
            }
        }
    }

    private static final class MessageAlert extends AlertCenter.Alert {
        MessageAlert(String id, String message, AlertSeverity severity, AlertCenter center) {
            // No signature and no action (so getActionLabel gives null), and the user may suppress
            // it.
            super(id, null, message, severity, null, true, center);
        }

        @Override
        @NotNull
        public String getDetails() {
            return "";  // the message is the title, shown above the details
        }
    }
}
