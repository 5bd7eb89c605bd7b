package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The style used for texts whose own style is not defined.
public final class StyleSetup {
    private static volatile StyleKey fallback;

    private StyleSetup() {
    }

    public static void apply(@NotNull StyleKey fallbackStyle) {
        fallback = fallbackStyle;
    }

    @Nullable
    static StyleKey getFallback() {
        return fallback;
    }
}
