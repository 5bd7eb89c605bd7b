package norterex;

import org.jetbrains.annotations.NotNull;

// Formats repository paths for messages.
public final class PathFormat {
    // the path, or "/" for the repository root
    @NotNull
    public static String format(@NotNull RepoPath path) {
        return path.getPath().isEmpty() ? "/" : path.getPath();
    }
}
