package norterex;

import org.jetbrains.annotations.NotNull;

// Named on/off display options of a view, e.g. "compare.showCurrentLine".
public interface ThemeSource {
    boolean isOptionEnabled(@NotNull String key);

    void setOptionEnabled(@NotNull String key, boolean enabled);

    // A stored choice, or defaultValue when it was never stored; sources that keep no stored values (toggles)
    // answer with the option's current state.
    default boolean getBoolean(@NotNull String key, boolean defaultValue) {
        return isOptionEnabled(key);
    }

    default void setBoolean(@NotNull String key, boolean value) {
        setOptionEnabled(key, value);
    }

    // A stored text choice, or defaultValue when it was never stored (always, for sources that keep no stored values).
    default String getString(@NotNull String key, String defaultValue) {
        return defaultValue;
    }
}
