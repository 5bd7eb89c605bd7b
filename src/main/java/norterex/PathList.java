package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// The paths (relative to the working tree root) a Git command is limited to.
public final class PathList {
    @NotNull
    private final List<RepoPath> paths;

    private PathList(@NotNull List<RepoPath> paths) {
        this.paths = Collections.unmodifiableList(paths);
    }

    // paths: RepoPaths or ToolItems (their paths)
    @NotNull
    public static PathList of(@NotNull Collection paths) {
        List<RepoPath> list = new ArrayList<>();
        for (Object path : paths) {
            list.add(path instanceof ToolItem ? ((ToolItem) path).getPath() : (RepoPath) path);
        }
        return new PathList(list);
    }

    @NotNull
    public List<RepoPath> getPaths() {
        return paths;
    }
}
