package norterex;

// Severity of a notification.
public enum NotificationSeverity {
    INFO,
    WARNING,
    ERROR
}
