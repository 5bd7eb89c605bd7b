package norterex;

// Level of a log message; a logger writes the messages at or above its configured level.
public enum LogLevel {
    debug,
    info,
    warn,
    error;

    // "DEBUG", "info", ... -> level; null if unknown
    public static LogLevel parse(String text) {
        for (LogLevel level : values()) {
            if (level.name().equalsIgnoreCase(text.trim())) {
                return level;
            }
        }
        return null;
    }
}
