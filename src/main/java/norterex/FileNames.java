package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Helpers for file names.
public final class FileNames {
    // The extension of the name (after the last dot, without it), null when it has none; a leading dot
    // (".gitignore") does not start an extension.
    @Nullable
    public static String extension(@NotNull String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 && dot < name.length() - 1 ? name.substring(dot + 1) : null;
    }
}
