/*
 * Keeps view options as strings in a SettingsStore under their keys. Booleans are written as
 * "true" or "false" and parsed back, and a missing key yields the caller's default.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// View options kept in the application's settings file, by key (e.g. "log.graph.compact").
public final class SettingsStoreOptions implements ThemeSource {
    private final SettingsStore store;

    public SettingsStoreOptions(@NotNull SettingsStore store) {
        this.store = store;
    }

    @Override
    public boolean isOptionEnabled(@NotNull String key) {
        // An option that was never stored counts as off.
        return getBoolean(key, false);
    }

    @Override
    public void setOptionEnabled(@NotNull String key, boolean enabled) {
        setBoolean(key, enabled);
    }

    @Override
    public boolean getBoolean(@NotNull String key, boolean defaultValue) {
        String value = store.getValue(key);
        // Boolean.parseBoolean is true only for "true", in any case. Other stored text, e.g.
        // "yes", reads as false, not as defaultValue.
        return value != null ? Boolean.parseBoolean(value) : defaultValue;
    }

    @Override
    public String getString(@NotNull String key, String defaultValue) {
        String value = store.getValue(key);
        return value != null ? value : defaultValue;
    }

    @Override
    public void setBoolean(@NotNull String key, boolean value) {
        store.putValue(key, Boolean.toString(value));
    }
}
