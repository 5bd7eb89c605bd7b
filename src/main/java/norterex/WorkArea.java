package norterex;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

// The paths a refresh has to scan; split up by the repository (root or submodule) they belong to.
public final class WorkArea {
    private final Set<RepoPath> paths;
    private final boolean recursive;

    // paths: RepoPath elements; recursive: a subset takes every path below the node, not only its direct children
    public WorkArea(@NotNull Collection paths, boolean recursive) {
        this.paths = new LinkedHashSet<>();
        for (Object path : paths) {
            this.paths.add((RepoPath) path);
        }
        this.recursive = recursive;
    }

    // The paths at or below the node path.
    @NotNull
    public Set<RepoPath> getSubset(@NotNull RepoPath node) {
        Set<RepoPath> subset = new LinkedHashSet<>();
        for (RepoPath path : paths) {
            if (node.contains(path) && (recursive || path.equals(node) || node.equals(path.getParent()))) {
                subset.add(path);
            }
        }
        return subset;
    }
}
