package norterex;

import org.jetbrains.annotations.NotNull;

// Named on/off display options of a view, e.g. "compare.showCurrentLine".
public interface ThemeSource {
    boolean isOptionEnabled(@NotNull String key);

    void setOptionEnabled(@NotNull String key, boolean enabled);
}
