package norterex;

import org.jetbrains.annotations.NotNull;

// Texts shown while something runs.
final class TextUtil {
    // the text of a running step, e.g. "Running garbage collector..."
    @NotNull
    static String formatProgress(@NotNull String step) {
        return step + "...";
    }
}
