/*
 * Polls a list of directories for files whose names start with a prefix, reads and deletes each
 * one, and passes the rest of the name and the UTF-8 content to the handler through the queue.
 * start() builds the list with the temp directory first and the app bundle directory second when
 * one is given, then starts the IntervalTimer with POLL_MS; runTick is the work done on each tick.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.norterex.TriggerHandler;

// Watches directories for trigger files ("<prefix>*") written by helper processes and hands their content to the handler.
public final class TriggerFileWatcher extends IntervalTimer {

    private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.trigger");
    private static final long POLL_MS = 1000;

    private final File[] dirs;
    private final TriggerHandler handler;
    private final String prefix;
    private final ProcessSettings queue;

    private TriggerFileWatcher(File[] dirs, TriggerHandler handler, String prefix, ProcessSettings queue) {
        super(POLL_MS, true);
        this.dirs = dirs;
        this.handler = handler;
        this.prefix = prefix;
        this.queue = queue;
    }

    @NotNull
    public static TriggerFileWatcher start(@Nullable File appBundleDir, @NotNull File tempDir, @NotNull TriggerHandler handler,
                                           @NotNull String prefix, @NotNull ProcessSettings queue) {
        File[] dirs = appBundleDir != null ? new File[] {tempDir, appBundleDir} : new File[] {tempDir};
        TriggerFileWatcher watcher = new TriggerFileWatcher(dirs, handler, prefix, queue);
        watcher.start();
        return watcher;
    }

    @Override
    protected void runTick() {
        for (File dir : dirs) {
            // listFiles gives null for a directory that is missing or unreadable, and that
            // directory is skipped for this tick.
            File[] files = dir.listFiles((d, name) -> name.startsWith(prefix));
            if (files == null) {
                continue;
            }
            for (File file : files) {
                try {
                    String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                    // The file is deleted before it is handed on, so the next tick cannot handle
                    // it twice; a file that cannot be deleted is not handled.
                    if (!file.delete()) {
                        LOG.warn("cannot delete trigger file " + file);
                        continue;
                    }
                    // With prefix "trig-", a file "trig-open" reaches the handler as name "open"
                    // with its content.
                    queue.execute(() -> handler.handle(file.getName().substring(prefix.length()), content));
                } catch (IOException e) {
                    // A file that cannot be read stays where it is and is tried again on the next
                    // tick.
                    LOG.warn("cannot read trigger file " + file, e);
                }
            }
        }
    }
}
