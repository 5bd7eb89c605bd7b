/*
 * Drops records that severity.accepts rejects. It writes each remaining record as one line of
 * time, thread name, upper-cased level, logger name and message, followed by any stack trace, then
 * flushes.
 */
package norterex;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Writes log records of at least the given severity to a stream.
public final class StreamLogAppender {

    private final PrintStream stream;
    private final LogSeverity severity;

    public StreamLogAppender(@NotNull PrintStream stream, @NotNull LogSeverity severity) {
        this.stream = stream;
        this.severity = severity;
    }

    public void append(@NotNull String loggerName, @NotNull LogLevel level, @Nullable String message, @Nullable Throwable throwable) {
        if (!severity.accepts(level)) {
            return;
        }
        // A new formatter is built on each call because SimpleDateFormat instances are not
        // thread-safe.
        final String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
        // Locking the stream keeps a record's line and its stack trace together when several
        // threads write to the same stream.
        synchronized (stream) {
            // A null message is printed as "null" by the string concatenation.
            stream.println(time + " [" + Thread.currentThread().getName() + "] " + level.name().toUpperCase() + " " + loggerName + " - " + message);
            if (throwable != null) {
                throwable.printStackTrace(stream);
            }
            stream.flush();
        }
    }
}
