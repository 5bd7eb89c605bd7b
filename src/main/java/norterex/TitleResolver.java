/*
 * Shortens absolute paths for window titles by writing the user's home directory as "~". The home
 * directory is read once, from the "user.home" system property, when the class loads, and all
 * callers share the single instance.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Turns paths into the form window titles show them: below the user's home directory as "~/...".
public final class TitleResolver {
    private static final TitleResolver INSTANCE = new TitleResolver(System.getProperty("user.home"));

    @Nullable
    private final String home;

    private TitleResolver(@Nullable String home) {
        this.home = home;
    }

    @NotNull
    public static TitleResolver getInstance() {
        return INSTANCE;
    }

    @NotNull
    public String getDisplayPath(@NotNull String absolutePath) {
        if (home != null && !home.isEmpty()) {
            // A separator is added to home unless it already ends with one, so home "/home/u"
            // gives prefix "/home/u/" and "/home/u2/x" is left unchanged.
            String prefix = home.endsWith(File.separator) ? home : home + File.separator;
            if (absolutePath.equals(home)) {
                return "~";
            }
            if (absolutePath.startsWith(prefix)) {
                // For example, home "/home/u" and path "/home/u/src/x" give "~/src/x".
                return "~" + File.separator + absolutePath.substring(prefix.length());
            }
        }
        return absolutePath;
    }
}
