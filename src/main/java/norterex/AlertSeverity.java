package norterex;

// Severity of an alert shown in the alert list, from least to most important.
public enum AlertSeverity {
    INFO,
    WARNING,
    ERROR
}
