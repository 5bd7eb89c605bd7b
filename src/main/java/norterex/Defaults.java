package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Falling back to a default for values that may be missing.
final class Defaults {
    @NotNull
    static <T> T orDefault(@Nullable T value, @NotNull T defaultValue) {
        return value != null ? value : defaultValue;
    }
}
