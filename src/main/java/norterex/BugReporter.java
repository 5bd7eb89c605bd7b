/*
 * Sends a plain-text bug report over HTTP POST to the URL given to init, and does nothing while
 * that URL is null. init stores the version, build number, log files, URL and environment flag in
 * static fields under the class lock. report copies the URL under that lock, builds the text with
 * createReport and uploads it outside the lock. createReport writes the subject, version, OS and
 * Java details, the stack trace, optionally the environment variables, and then the tail of each
 * log file.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Sends bug reports (version, stack trace, end of the log files) to the bug report URL, if one is configured.
public final class BugReporter {

    /**
     * At most this many bytes (65536) are taken from the end of each log file.
     */
    private static final int LOG_TAIL = 64 * 1024;

    private static String version;
    private static int buildNumber;
    private static List<File> logFiles = List.of();
    @Nullable
    private static String url;
    private static boolean includeEnvironment;

    // aUrl null: bug reporting is disabled.
    public static synchronized void init(@NotNull String aVersion, int aBuildNumber, @NotNull List<File> aLogFiles, @Nullable String aUrl,
                                         @NotNull ProcessSettings aTaskQueue, boolean aIncludeEnvironment) {
        version = aVersion;
        buildNumber = aBuildNumber;
        logFiles = aLogFiles;
        url = aUrl;
        includeEnvironment = aIncludeEnvironment;
    }

    // Sends the report synchronously; call it from a background task.
    public static void report(@NotNull String subject, @NotNull Throwable throwable) {
        // The URL is copied under the class lock so that the null check and the upload use the
        // same value even if init runs concurrently. The network I/O then runs without holding the
        // lock.
        final String target;
        synchronized (BugReporter.class) {
            target = url;
        }
        if (target == null) {
            return;
        }
        // The whole report is built, under the class lock, before any connection is opened.
        final byte[] body = createReport(subject, throwable).getBytes(StandardCharsets.UTF_8);
        try {
            final HttpURLConnection connection = NetworkConfig.instance.open(new URL(target));
            try {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(30000);
                connection.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
                // The response code is only logged; any status counts as sent.
                final int code = connection.getResponseCode();
                LoggerFactory.getLogger("norterex.bugreport").info("bug report sent to " + target + ": HTTP " + code);
            } finally {
                // Runs also when writing the body or reading the response throws.
                connection.disconnect();
            }
        } catch (IOException e) {
            // Errors are logged and not rethrown, so the caller never sees an exception. A
            // malformed URL is caught here too, as an IOException.
            LoggerFactory.getLogger("norterex.bugreport").warn("could not send bug report: " + e.getMessage());
        }
    }

    @NotNull
    private static synchronized String createReport(@NotNull String subject, @NotNull Throwable throwable) {
        final StringWriter text = new StringWriter();
        final PrintWriter writer = new PrintWriter(text);
        writer.println(subject);
        writer.println("version: " + version + ", build " + buildNumber);
        writer.println("os: " + System.getProperty("os.name") + " " + System.getProperty("os.version") + ", java " + System.getProperty("java.version"));
        writer.println();
        throwable.printStackTrace(writer);
        if (includeEnvironment) {
            writer.println();
            for (Map.Entry<String, String> entry : System.getenv().entrySet()) {
                writer.println(entry.getKey() + "=" + entry.getValue());
            }
        }
        // The logger's own log files are used when it has any; otherwise the list from init, which
        // stays empty until init runs.
        for (File logFile : LoggerFactory.getLogFiles().isEmpty() ? logFiles : LoggerFactory.getLogFiles()) {
            writer.println();
            writer.println("---- " + logFile.getName());
            try {
                final byte[] content = java.nio.file.Files.readAllBytes(logFile.toPath());
                // For a 100000-byte file, start is 100000 - 65536 = 34464; a file smaller than the
                // limit starts at 0.
                final int start = Math.max(0, content.length - LOG_TAIL);
                // The cut can fall inside a multi-byte UTF-8 character; the decoder replaces the
                // broken bytes.
                writer.println(new String(content, start, content.length - start, StandardCharsets.UTF_8));
            } catch (IOException e) {
                // An unreadable file is noted in the report and the remaining files still follow.
                writer.println("(not readable: " + e.getMessage() + ")");
            }
        }
        writer.flush();
        return text.toString();
    }
}
