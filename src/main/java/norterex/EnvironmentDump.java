/*
 * Each method writes one log line per entry at the caller's level. Properties and variables are
 * first copied into a TreeMap so they come out sorted by key. The class path comes from the
 * loader's URLs when it is a URLClassLoader, else from the java.class.path property.
 */
package norterex;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;

// Writes system properties, environment variables and the class path to a log.
public final class EnvironmentDump {

    public static void logSystemProperties(@NotNull NamedLogger log, @NotNull LogLevel level) {
        // The TreeMap copy orders entries by key, so "file.encoding" is logged before
        // "java.version".
        for (Map.Entry<Object, Object> entry : new TreeMap<>(System.getProperties()).entrySet()) {
            log.log(level, entry.getKey() + "=" + entry.getValue());
        }
    }

    public static void logEnvironmentVariables(@NotNull NamedLogger log, @NotNull LogLevel level) {
        for (Map.Entry<String, String> entry : new TreeMap<>(System.getenv()).entrySet()) {
            log.log(level, entry.getKey() + "=" + entry.getValue());
        }
    }

    public static void logClassPath(@NotNull ClassLoader classLoader, @NotNull NamedLogger log, @NotNull LogLevel level) {
        log.log(level, "Class path:");
        if (classLoader instanceof URLClassLoader) {
            for (URL url : ((URLClassLoader) classLoader).getURLs()) {
                log.log(level, "  " + url);
            }
            return;
        }
        // If the property is unset, the default "" splits into one empty element, so a single
        // blank indented line is logged.
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            log.log(level, "  " + entry);
        }
    }
}
