package norterex;

import org.jetbrains.annotations.Nullable;

// What the commit code logs through; NamedLogger (from LoggerFactory.getLogger) is the implementation.
public interface AppLogger {
    void debug(@Nullable Object message);

    void info(@Nullable Object message);

    void warn(@Nullable String message, @Nullable Throwable throwable);
}
