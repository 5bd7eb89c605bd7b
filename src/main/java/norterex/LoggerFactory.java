/*
 * Holds three static pieces of state: loggers by name, levels by name prefix, and the appenders
 * that dispatch sends every record to. At first the only appender is a warn-level console appender
 * on standard error, and addLogFile replaces it with a debug-level file appender. Error records
 * also reach the optional error handler after every appender has run. The logger and level methods
 * lock on the class, while the appender and file lists are copy-on-write, so dispatch iterates
 * them without locking.
 */
package norterex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import com.miratra.norterex.LogErrorHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Creates the named loggers and sends their records to the appenders.
// Levels are configured per name prefix ("norterex.svn=debug"); "default" sets the level of all others.
public final class LoggerFactory {

    private static final PrintStream CONSOLE = System.err;

    /**
     * A name always maps to the same logger instance.
     */
    private static final Map<String, NamedLogger> loggers = new HashMap<>();
    private static final Map<String, LogLevel> levels = new HashMap<>();
    private static final List<StreamLogAppender> appenders = new CopyOnWriteArrayList<>();
    private static final List<File> logFiles = new CopyOnWriteArrayList<>();
    private static final StreamLogAppender consoleAppender = new StreamLogAppender(CONSOLE, LogSeverity.warn);
    /**
     * Applies to every name with no configured prefix; set by the "default" key.
     */
    private static LogLevel defaultLevel = LogLevel.info;
    /**
     * Volatile, so that dispatch on any thread sees the latest handler without taking the class
     * lock.
     */
    @Nullable
    private static volatile LogErrorHandler errorHandler;

    static {
        appenders.add(consoleAppender);
    }

    private LoggerFactory() {
    }

    @NotNull
    public static synchronized NamedLogger getLogger(@NotNull String name) {
        // Creates the logger on the first request for the name, under the class lock.
        return loggers.computeIfAbsent(name, NamedLogger::new);
    }

    // Reads "name=level" entries; "default=level" sets the default level.
    public static synchronized void configure(@NotNull Properties properties) {
        for (String key : properties.stringPropertyNames()) {
            final LogLevel level = LogLevel.parse(properties.getProperty(key));
            // Values that do not parse are skipped, and any level already set for that key stays;
            // entries are added or replaced but never removed.
            if (level == null) {
                continue;
            }
            if (key.equals("default")) {
                defaultLevel = level;
            } else {
                levels.put(key, level);
            }
        }
    }

    @NotNull
    static synchronized LogLevel getLevel(@NotNull String name) {
        // Tries the longest prefix first: "norterex.svn.client" checks "norterex.svn.client", then
        // "norterex.svn", then "norterex", then falls back to the default.
        for (String prefix = name; ; prefix = prefix.substring(0, prefix.lastIndexOf('.'))) {
            final LogLevel level = levels.get(prefix);
            if (level != null) {
                return level;
            }
            // A prefix without a dot is the last candidate.
            if (prefix.indexOf('.') < 0) {
                return defaultLevel;
            }
        }
    }

    public static void addAppender(@NotNull StreamLogAppender appender) {
        appenders.add(appender);
    }

    // From now on, the log goes to this file instead of the console; the previous log is kept as "<name>.1".
    public static void addLogFile(@NotNull File file) throws FileNotFoundException {
        // Deleting the old backup first means only one previous log is kept beside the new one.
        if (file.isFile()) {
            final File backup = new File(file.getParentFile(), file.getName() + ".1");
            backup.delete();
            file.renameTo(backup);
        }
        // FileOutputStream truncates the file, and autoflush writes each record out as it is
        // printed.
        final PrintStream stream = new PrintStream(new FileOutputStream(file), true, StandardCharsets.UTF_8);
        appenders.add(new StreamLogAppender(stream, LogSeverity.debug));
        // The file appender is added before the console appender is removed, so records always
        // have somewhere to go; a second call leaves both files receiving records.
        appenders.remove(consoleAppender);
        logFiles.add(file);
    }

    @NotNull
    public static List<File> getLogFiles() {
        // Returns a copy, so callers cannot change the registered list.
        return new ArrayList<>(logFiles);
    }

    public static void setErrorHandler(@Nullable LogErrorHandler handler) {
        errorHandler = handler;
    }

    static void dispatch(@NotNull String name, @NotNull LogLevel level, @Nullable String message, @Nullable Throwable throwable) {
        // Iterates a snapshot of the list, so appenders added at the same time do not disturb this
        // record.
        for (StreamLogAppender appender : appenders) {
            appender.append(name, level, message, throwable);
        }
        // Read once into a local, so the null check and the call use the same handler.
        final LogErrorHandler handler = errorHandler;
        if (level == LogLevel.error && handler != null) {
            handler.handle(name, message, throwable);
        }
    }
}
