package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

// The repository-relative paths an operation works on, or all paths of the repository.
public final class Paths {
    private static final Paths ALL = new Paths(null);

    private final Set<String> paths;

    private Paths(Set<String> paths) {
        this.paths = paths;
    }

    @NotNull
    public static Paths all() {
        return ALL;
    }

    // true if path is one of the paths, or (recursive) lies below one of them
    public boolean contains(@NotNull String path, boolean recursive) {
        if (paths == null || paths.contains(path)) {
            return true;
        }
        if (recursive) {
            for (String parent : paths) {
                if (parent.isEmpty() || path.startsWith(parent + "/")) {
                    return true;
                }
            }
        }
        return false;
    }
}
