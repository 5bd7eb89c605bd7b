/*
 * Singleton that records each added directory once. For each new directory, it appends the
 * absolute path to both library-path system properties. addDirectory is synchronized, so the
 * duplicate check, the list update and both property updates happen as one step.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// The directories searched for native libraries; kept in the "java.library.path" and "jna.library.path" properties.
public final class NativeLibraryPath {

    private static final NativeLibraryPath INSTANCE = new NativeLibraryPath();

    private final List<File> directories = new ArrayList<>();

    private NativeLibraryPath() {
    }

    @NotNull
    public static NativeLibraryPath getInstance() {
        return INSTANCE;
    }

    public synchronized void addDirectory(@NotNull File dir) {
        // Paths that are not existing directories are ignored, as are directories already added.
        if (!dir.isDirectory() || directories.contains(dir)) {
            return;
        }
        directories.add(dir);
        appendTo("java.library.path", dir);
        appendTo("jna.library.path", dir);
    }

    private static void appendTo(@NotNull String property, @NotNull File dir) {
        final String current = System.getProperty(property);
        // When the property has no value yet, it becomes "/x". With "/a" already set on Unix, it
        // becomes "/a:/x".
        System.setProperty(property, StringUtil.isEmpty(current) ? dir.getAbsolutePath() : current + File.pathSeparator + dir.getAbsolutePath());
    }
}
