package norterex;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The checks run after a repository of the main window was refreshed (refresh performance, loose objects),
// and the bridge which shows the application's alerts in the window's notification area.
public final class WindowChecks implements AlertListener {
    private final ResourceProvider notifications;
    private final CertificateStore window;
    private final RefreshPerformanceChecker performance;
    private final Scheduler scheduler = new Scheduler(0);
    private final GcStateStore gcStates = new GcStateStore(new GcSettings(Settings.getInt("cleanup.checkIntervalDays", 0, 365, 1)));
    private final Map<AlertCenter.Alert, AlertNotification> forwarded = new ConcurrentHashMap<>();

    public WindowChecks(@NotNull ResourceProvider notifications, @NotNull CertificateStore window, @NotNull AlertCenter alerts,
                        @Nullable GitExecutable executable) {
        this.notifications = notifications;
        this.window = window;
        this.performance = executable != null ? new RefreshPerformanceChecker(GitExecutable.newSession(executable), alerts) : null;
        alerts.addListener(this);
        alertsChanged(alerts);
    }

    // called on the refresh thread when a refresh of the repository has finished
    public void repositoryRefreshed(@NotNull LocalRefresher repository) {
        if (performance != null) {
            performance.check(repository.getRootDirectory());
        }
        RepoModel model = repository.getRootModel();
        if (model != null) {
            LooseObjectChecker.checkRepository(model, notifications, scheduler, new ExecutionContext(Collections.emptyMap(), Collections.emptyMap()),
                new ErrorHandler(window), new RefreshOptions2(), gcStates);
        }
    }

    // shows each newly posted alert as a notification
    @Override
    public void alertsChanged(@NotNull AlertCenter center) {
        List<AlertCenter.Alert> alerts = center.getAlerts();
        for (AlertCenter.Alert alert : forwarded.keySet()) {
            AlertNotification gone = alerts.contains(alert) ? null : forwarded.remove(alert);
            if (gone != null) {
                notifications.dismiss(gone);  // dismissed or done in another main window: it goes here too
            }
        }
        for (AlertCenter.Alert alert : alerts) {
            AlertNotification notification = new AlertNotification(alert);
            if (forwarded.putIfAbsent(alert, notification) == null) {
                notification.show();
            }
        }
    }

    private final class AlertNotification extends NotificationEntry {
        private final AlertCenter.Alert alert;

        AlertNotification(AlertCenter.Alert alert) {
            super(alert.getId(), alert.getSignature(), alert.getTitle(), NotificationSeverity.valueOf(alert.getSeverity().name()), null, false, notifications);
            this.alert = alert;
        }

        @Override
        public void configure(@NotNull RichText details) {
            if (alert instanceof Alert) {  // its text with its links (as the restart of RestartPreferenceOption)
                ((Alert) alert).describe(details);
            } else {
                details.append(alert.getDetails());
            }
            String action = alert.getActionLabel();
            if (action != null) {
                details.appendLineBreaks(2);
                details.appendLink(action, "perform");
            }
            if (alert.isSuppressible()) {
                details.appendLineBreaks(2);
                details.appendLink("Don't Show Again", "suppress");
            }
        }

        @Override
        public void onOptionSelected(@NotNull String action) {
            dismiss(false);
            if (action.equals("suppress")) {
                alert.suppress();
            } else if (alert instanceof Alert) {
                ((Alert) alert).handleAction(action);
            } else {
                alert.perform();
            }
        }

        // an alert its poster made not suppressible (e.g. the outdated version's) offers no "Don't show again"
        @Override
        public boolean isSuppressible() {
            return alert.isSuppressible();
        }

        @Override
        public void onCancel() {
            super.onCancel();
            alert.dismiss();
        }
    }
}
