package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// File name extensions.
public final class FileExtensions {
    // the extension of the file name (the part after the last dot, without it), null if the name has none;
    // a leading dot (hidden files like .gitignore) starts no extension
    @Nullable
    public static String extensionOf(@NotNull String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot > 0 && dot < fileName.length() - 1 ? fileName.substring(dot + 1) : null;
    }
}
