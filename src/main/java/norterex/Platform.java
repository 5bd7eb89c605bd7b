/*
 * Keeps an ordered map of macro names to absolute directories and translates paths both ways.
 * collapse replaces the longest matching directory prefix with its macro, and expand replaces a
 * leading macro with its directory. Both rely on isInside, which matches only whole path
 * components.
 */
package norterex;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

// The path macros of this installation: macro name -> directory.
public final class Platform implements PathMacros, DirectoryLister {

    private static Platform instance;

    /**
     * Insertion order decides which macro expand tries first; expand returns the first match, not
     * the longest.
     */
    private final Map<String, File> macros = new LinkedHashMap<>();

    // The default macros: only "~" for the user's home directory.
    @NotNull
    public static synchronized Platform getInstance() {
        // Created lazily under the class lock, so concurrent first calls share one instance.
        if (instance == null) {
            instance = new Platform();
            instance.add("~", Settings.userHome);
        }
        return instance;
    }

    public void add(@NotNull String macro, @NotNull File dir) {
        macros.put(macro, dir.getAbsoluteFile());
    }

    public void add(@NotNull String macro, @NotNull String dir) {
        add(macro, new File(dir));
    }

    @NotNull
    @Override
    public String collapse(@NotNull File file) {
        final String path = file.getPath();
        String bestMacro = null;
        String bestDir = null;
        for (Map.Entry<String, File> entry : macros.entrySet()) {
            final String dir = entry.getValue().getPath();
            if (isInside(path, dir) && (bestDir == null || dir.length() > bestDir.length())) {
                bestMacro = entry.getKey();
                bestDir = dir;
            }
        }
        // Example: with "~" mapped to /home/u, /home/u/repo/a.txt becomes "~/repo/a.txt", with
        // separators turned into '/'. A path under no macro comes back unchanged.
        return bestMacro == null ? path : bestMacro + path.substring(bestDir.length()).replace(File.separatorChar, '/');
    }

    @NotNull
    @Override
    public File expand(@NotNull String path) {
        for (Map.Entry<String, File> entry : macros.entrySet()) {
            final String macro = entry.getKey();
            if (isInside(path, macro)) {
                return new File(entry.getValue().getPath() + path.substring(macro.length()));
            }
        }
        return new File(path);
    }

    private static boolean isInside(@NotNull String path, @NotNull String dir) {
        // Testing equality first keeps charAt in range. The separator test stops /home/user2 from
        // counting as inside /home/u.
        return path.equals(dir) || path.startsWith(dir) && (path.charAt(dir.length()) == '/' || path.charAt(dir.length()) == File.separatorChar);
    }
}
