package norterex;

import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.lib.FileMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Finds submodules (gitlink entries) among the scanned Index entries of the given paths.
public final class ObjectFinder {
    private final Map<RepoPath, FileMode> entries;
    private final Set paths;

    private ObjectFinder(@NotNull Map<RepoPath, FileMode> entries, @NotNull Set paths) {
        this.entries = entries;
        this.paths = paths;
    }

    @NotNull
    public static ObjectFinder filter(@NotNull Map<RepoPath, FileMode> entries, @NotNull Set paths) {
        return new ObjectFinder(entries, paths);
    }

    // the mode of the submodule at path, null when the path is no submodule (or not among the paths)
    @Nullable
    public FileMode find(@NotNull RepoPath path) {
        FileMode mode = entries.get(path);
        return paths.contains(path) && mode == FileMode.GITLINK ? mode : null;
    }
}
