package norterex;

import java.io.File;
import java.io.FileNotFoundException;

import com.miratra.norterex.AppSettings;
import com.miratra.norterex.LogErrorHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Application-wide state set up at start: the log file and the loaded application settings.
public final class AppGlobals {

    @Nullable
    private static AppSettings appSettings;

    // Logs to log.txt in the given directory; errors are passed to the handler (bug reports), if any.
    public static void initLogging(@NotNull File logDir, @Nullable LogErrorHandler errorHandler) throws FileNotFoundException {
        LoggerFactory.addLogFile(new File(logDir, "log.txt"));
        LoggerFactory.setErrorHandler(errorHandler);
    }

    public static void setAppSettings(@NotNull AppSettings settings) {
        appSettings = settings;
    }

    @Nullable
    public static AppSettings getAppSettings() {
        return appSettings;
    }
}
