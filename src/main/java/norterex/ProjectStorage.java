/*
 * Loads the properties file once, at construction, if it exists. get and put then work only on the
 * in-memory Properties, and close writes all of them back, creating the parent directory first.
 * Read and write failures are logged rather than thrown, so an unreadable file starts out empty.
 * Every accessor synchronizes on the instance.
 */
package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The stored state of one window (layout, open tabs, ...): key/value pairs in a properties file, saved on close.
public final class ProjectStorage {
    private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.storage");

    @NotNull
    private final File file;
    private final Properties values = new Properties();

    ProjectStorage(@NotNull File file) {
        this.file = file;
        // A missing file, or a path that is a directory, leaves values empty.
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                LOG.warn("could not read " + file, e);
            }
        }
    }

    @Nullable
    public synchronized String get(@NotNull String key) {
        return values.getProperty(key);
    }

    public synchronized void put(@NotNull String key, @Nullable String value) {
        // Properties cannot hold null, so a null value removes the key instead.
        if (value == null) {
            values.remove(key);
        } else {
            values.setProperty(key, value);
        }
    }

    public synchronized void close() {
        File dir = file.getParentFile();
        // If the directory cannot be created, nothing is written and the file on disk keeps its
        // earlier content.
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            LOG.warn("could not create " + dir);
            return;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // Writes every key held in memory, so a key removed by put(key, null) disappears from
            // the file.
            values.store(out, null);
        } catch (IOException e) {
            LOG.warn("could not write " + file, e);
        }
    }
}
