/*
 * Reads the ordered item ids of the tray menu once, while constructing, from a properties file in
 * the settings file's directory, and hands out copies of them.
 */
package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

// Persists the layout of the tray menu (the ids of its items, in order) in "tray.properties" beside the settings file.
public final class TrayLayoutStore {
    private static final NamedLogger log = LoggerFactory.getLogger("norterex.tray");

    private final File file;
    private final List<String> items = new ArrayList<>();

    public TrayLayoutStore(@NotNull File settingsFile, @NotNull CertificateStore window) {
        this.file = new File(settingsFile.getParentFile(), "tray.properties");
        load();
    }

    @NotNull
    public synchronized List<String> getItems() {
        // Returns a copy, so changes made by the caller never reach the stored list.
        return new ArrayList<>(items);
    }

    private void load() {
        if (!file.isFile()) {
            return;
        }
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        } catch (IOException e) {
            // A read failure is logged and leaves the list empty instead of failing the
            // constructor.
            log.warn("could not read " + file, e);
            return;
        }
        // Ids are comma-separated under "items", e.g. "a,b,c" gives [a, b, c]; the empty check
        // avoids adding one empty id, since splitting "" yields [""].
        String value = properties.getProperty("items", "");
        if (!value.isEmpty()) {
            items.addAll(Arrays.asList(value.split(",")));
        }
    }
}
