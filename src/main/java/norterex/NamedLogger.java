package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A named logger; its level comes from the LoggerFactory configuration.
public final class NamedLogger implements AppLogger {

    private final String name;

    NamedLogger(@NotNull String name) {
        this.name = name;
    }

    @NotNull
    public String getName() {
        return name;
    }

    public boolean isDebugEnabled() {
        return isEnabled(LogLevel.debug);
    }

    public boolean isEnabled(@NotNull LogLevel level) {
        return level.ordinal() >= LoggerFactory.getLevel(name).ordinal();
    }

    public void log(@NotNull LogLevel level, @Nullable Object message) {
        log(level, message, null);
    }

    public void log(@NotNull LogLevel level, @Nullable Object message, @Nullable Throwable throwable) {
        if (isEnabled(level)) {
            LoggerFactory.dispatch(name, level, String.valueOf(message), throwable);
        }
    }

    // whether the logger writes informational messages
    public boolean isEnabled() {
        return isEnabled(LogLevel.info);
    }

    // an informational message
    public void log(@Nullable String message) {
        log(LogLevel.info, message);
    }

    public void debug(@Nullable Object message) {
        log(LogLevel.debug, message);
    }

    // a debug message only built when debug output is on
    public void debug(@NotNull java.util.function.Supplier<String> message) {
        if (isDebugEnabled()) {
            log(LogLevel.debug, message.get());
        }
    }

    // as debug
    public void d(@Nullable String message, @Nullable Throwable throwable) {
        debug(message, throwable);
    }

    public void debug(@Nullable String message, @Nullable Throwable throwable) {
        log(LogLevel.debug, message, throwable);
    }

    // details only wanted when tracking a problem down: logged at the finest level there is (debug)
    public void trace(@Nullable String message, @Nullable Throwable throwable) {
        log(LogLevel.debug, message, throwable);
    }

    public void trace(@Nullable String message) {
        trace(message, null);
    }

    public boolean isTraceEnabled() {
        return isDebugEnabled();
    }

    public void info(@Nullable Object message) {
        log(LogLevel.info, message);
    }

    public void info(@Nullable String message, @Nullable Throwable throwable) {
        log(LogLevel.info, message, throwable);
    }

    // Logs the stack trace of the given (usually freshly created) exception to show where something happened.
    public void infoWithStackTrace(@Nullable String message, @NotNull Throwable where) {
        log(LogLevel.info, message, where);
    }

    public void warn(@Nullable String message) {
        log(LogLevel.warn, message);
    }

    public void warn(@NotNull Throwable throwable) {
        log(LogLevel.warn, throwable.getMessage(), throwable);
    }

    public void warn(@Nullable String message, @Nullable Throwable throwable) {
        log(LogLevel.warn, message, throwable);
    }

    // short for error(message)
    public void e(@Nullable String message) {
        error(message);
    }

    public void error(@Nullable String message) {
        log(LogLevel.error, message);
    }

    public void error(@NotNull Throwable throwable) {
        log(LogLevel.error, throwable.getMessage(), throwable);
    }

    public void error(@Nullable String message, @Nullable Throwable throwable) {
        log(LogLevel.error, message, throwable);
    }
}
