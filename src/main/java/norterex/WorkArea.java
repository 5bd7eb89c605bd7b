package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

// The paths a refresh has to scan; split up by the repository (root or submodule) they belong to.
public final class WorkArea {
    private final Set<PathAccess> paths;
    private final boolean recursive;

    // paths: the PathAccess elements (path and access) of a refresh's scans; recursive: a subset takes every path below the node, not only its direct children
    public WorkArea(@NotNull Collection paths, boolean recursive) {
        this.paths = new LinkedHashSet<>();
        for (Object path : paths) {
            this.paths.add((PathAccess) path);
        }
        this.recursive = recursive;
    }

    @NotNull
    public Set<PathAccess> getPaths() {
        return Collections.unmodifiableSet(paths);
    }

    // The paths at or below the node path.
    @NotNull
    public Set<PathAccess> getSubset(@NotNull RepoPath node) {
        Set<PathAccess> subset = new LinkedHashSet<>();
        for (PathAccess entry : paths) {
            RepoPath path = entry.getPath();
            if (node.contains(path) && (recursive || path.equals(node) || node.equals(path.getParent()))) {
                subset.add(entry);
            }
        }
        return subset;
    }
}
