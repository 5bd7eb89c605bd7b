package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A repository entry's settings (implemented by RepositorySettings); the static methods read NorteRex'
// system properties, which have the prefix "norterex." (values from norterex.properties end up there, too).
public interface Settings extends SettingsHandler, Storable {

    String PREFIX = "norterex";

    String userHome = System.getenv("HOME") != null && !OsUtil.isWindows() && !System.getenv("HOME").isEmpty()
        ? System.getenv("HOME")
        : System.getProperty("user.home");

    String userName = System.getProperty("user.name");

    String getName3();

    Files getFiles();

    boolean isSupported();

    // the panel the repository's log views keep their state for
    @NotNull
    PanelProvider getPanelProvider();

    // the refs the repository's logs show by default
    @NotNull
    DataGraph getModel();

    @Override
    default Iterable getRoots() {
        return getFiles();
    }

    @NotNull
    static String getPrefix() {
        return PREFIX;
    }

    // "foo" -> "norterex.foo"
    @NotNull
    static String prefixedKey(@NotNull String key) {
        return PREFIX + "." + key;
    }

    @NotNull
    static String toSystemPropertyKey(@NotNull String key) {
        return prefixedKey(key);
    }

    @NotNull
    static String toPropertyKey(@NotNull String key) {
        return prefixedKey(key);
    }

    // A system property by its full name.
    @Nullable
    static String get(@NotNull String fullKey) {
        return System.getProperty(fullKey);
    }

    // A NorteRex property ("foo" is read from "norterex.foo"), or the default if it is missing.
    static String get(@NotNull String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    // A system property by its full name, e.g. "os.name".
    @Nullable
    static String getString(@NotNull String fullKey) {
        return System.getProperty(fullKey);
    }

    @Nullable
    static String getString(@NotNull String key, @Nullable String defaultValue) {
        final String value = System.getProperty(prefixedKey(key));
        return value != null ? value : defaultValue;
    }

    static boolean getBoolean(@NotNull String key, boolean defaultValue) {
        return getRawBoolean(prefixedKey(key), defaultValue);
    }

    static boolean getRawBoolean(@NotNull String fullKey, boolean defaultValue) {
        final String value = System.getProperty(fullKey);
        if (value == null) {
            return defaultValue;
        }
        return Boolean.parseBoolean(value.trim());
    }

    // The integer value, or the default if it is missing, not a number or outside min..max.
    static int getInt(@NotNull String key, int min, int max, int defaultValue) {
        final String value = System.getProperty(prefixedKey(key));
        if (value == null) {
            return defaultValue;
        }
        try {
            final int result = Integer.parseInt(value.trim());
            return result >= min && result <= max ? result : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
