/*
 * Keeps one process-wide StyleMap; getStyles returns null until install runs.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Holds the application's style map (see Styles.createStyleMap).
public final class StyleManager {
    /**
     * Volatile, so other threads see the latest installed map.
     */
    private static volatile StyleMap styles;

    public static void install(@NotNull StyleMap map) {
        styles = map;
    }

    @Nullable
    static StyleMap getStyles() {
        return styles;
    }
}
