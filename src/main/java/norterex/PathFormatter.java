package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

// Shortens paths for display: the user's home directory becomes "~".
public final class PathFormatter {
    private static final PathFormatter INSTANCE = new PathFormatter(System.getProperty("user.home"));

    private final String home;

    private PathFormatter(String home) {
        this.home = home;
    }

    @NotNull
    public static PathFormatter getInstance() {
        return INSTANCE;
    }

    @NotNull
    public String shorten(@NotNull String path) {
        if (home != null && !home.isEmpty() && (path.equals(home) || path.startsWith(home + File.separator))) {
            return "~" + path.substring(home.length());
        }
        return path;
    }

    // a path inside a repository as shown to the user, with the platform's separators
    @NotNull
    public static String format(@NotNull RepoPath path) {
        return path.getPath().replace('/', File.separatorChar);
    }
}
