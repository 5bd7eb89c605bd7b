/*
 * Sets SVNKit's process-wide default debug log, so the call affects every later SVNKit operation.
 * Without a connection log stream the given log is installed as is; otherwise an adapter passes
 * each message on to it first and then echoes a line to the stream.
 */
package norterex;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.util.ISVNDebugLog;
import org.tmatesoft.svn.util.SVNDebugLog;
import org.tmatesoft.svn.util.SVNDebugLogAdapter;
import org.tmatesoft.svn.util.SVNLogType;

// Installs SVNKit's debug log; with a connection log stream, all SVNKit messages are written there, too.
public final class SvnLogging {

    public static void init(@NotNull ISVNDebugLog log, @Nullable PrintStream connectionLog) {
        if (connectionLog == null) {
            SVNDebugLog.setDefaultLog(log);
            return;
        }
        SVNDebugLog.setDefaultLog(new SVNDebugLogAdapter() {
            @Override
            public void log(SVNLogType type, Throwable throwable, Level level) {
                log.log(type, throwable, level);
                // Lines are written and flushed while holding the stream's lock, so messages from
                // concurrent SVNKit threads stay on lines of their own and the stream is current
                // after each message.
                synchronized (connectionLog) {
                    connectionLog.println(type.getName() + " " + level + ": " + throwable);
                    connectionLog.flush();
                }
            }

            @Override
            public void log(SVNLogType type, String message, Level level) {
                log.log(type, message, level);
                synchronized (connectionLog) {
                    connectionLog.println(type.getName() + " " + level + ": " + message);
                    connectionLog.flush();
                }
            }

            @Override
            public void log(SVNLogType type, String message, byte[] data) {
                log.log(type, message, data);
                synchronized (connectionLog) {
                    // The raw bytes are decoded as UTF-8 only for the echoed line; the wrapped log
                    // still receives them as bytes.
                    connectionLog.println(type.getName() + ": " + message + " " + new String(data, StandardCharsets.UTF_8));
                    connectionLog.flush();
                }
            }
        });
    }
}
