package norterex;

// Minimum level an appender writes.
public enum LogSeverity {
    debug,
    info,
    warn,
    error;

    public boolean accepts(LogLevel level) {
        return level.ordinal() >= ordinal();
    }
}
