/*
 * Converts files to stored strings and back through optional path macros, and uses that to put
 * single files and file lists into PropWriter properties and to get them back from a PropReader.
 * Without macros, the plain path is stored and read as it stands.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Helpers to store files (with path macros) and file lists.
public final class PropUtil {

    @NotNull
    public static PathMacroOptions createSettings(@Nullable PathMacros macros) {
        return new PathMacroOptions(macros);
    }

    @NotNull
    public static String toString(@Nullable PathMacros macros, @NotNull File file) {
        // Macros collapse the file into a string that toFile expands again with the same macros.
        return macros != null ? macros.collapse(file) : file.getPath();
    }

    @NotNull
    public static File toFile(@Nullable PathMacros macros, @NotNull String path) {
        return macros != null ? macros.expand(path) : new File(path);
    }

    public static void writeFile(@NotNull PropWriter writer, @NotNull String key, @Nullable File file) {
        // A null file writes nothing, so a later readFile on that key returns its default.
        if (file != null) {
            writer.putString(key, toString(writer.getPathMacros(), file));
        }
    }

    @Nullable
    public static File readFile(@NotNull PropReader reader, @NotNull String key, @Nullable File defaultValue) {
        String path = reader.getString(key, null);
        return path != null ? toFile(reader.getPathMacros(), path) : defaultValue;
    }

    public static void writeList(@NotNull PropWriter writer, @NotNull String key, @NotNull List files) throws PropertyException {
        List paths = new ArrayList();
        for (Object file : files) {
            // Each element must be a File, or the cast fails.
            paths.add(toString(writer.getPathMacros(), (File)file));
        }
        writer.writeList(key, paths);
    }

    @NotNull
    public static List readList(@NotNull PropReader reader, @NotNull String key) throws PropertyException {
        List paths = new ArrayList();
        reader.readList(key, paths);
        List files = new ArrayList();
        for (Object path : paths) {
            // Null entries are dropped, so the result can be shorter than the stored list.
            if (path != null) {
                files.add(toFile(reader.getPathMacros(), (String)path));
            }
        }
        return files;
    }
}
