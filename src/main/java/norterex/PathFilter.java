package norterex;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The paths a working tree scan is limited to, each with how deep it is scanned.
public final class PathFilter {
    private final Map<RepoPath, FileAccess> paths = new LinkedHashMap<>();

    public PathFilter() {
    }

    // a filter for the paths of a refresh
    public PathFilter(@NotNull WorkArea area) {
        for (PathAccess path : area.getPaths()) {
            include(path.getPath(), path.getAccess());
        }
    }

    // the path is one of the filter's paths or, withParents, lies below one of them
    public boolean isIgnored(@NotNull RepoPath path, boolean withParents) {
        return withParents ? matches(path) : paths.containsKey(path);
    }

    public boolean matches(@NotNull RepoPath path) {
        return getAccess(path) != null;
    }

    // A filter for the given paths (RepoPath elements), each scanned as a whole.
    @NotNull
    public static PathFilter of(@NotNull Collection paths) {
        PathFilter filter = new PathFilter();
        for (Object path : paths) {
            filter.include(path instanceof ToolItem ? ((ToolItem) path).getPath() : (RepoPath) path, FileAccess.FULL);
        }
        return filter;
    }

    // the included paths, in the order they were included
    @NotNull
    public java.util.Set<RepoPath> getPaths() {
        return java.util.Collections.unmodifiableSet(paths.keySet());
    }

    public void include(@NotNull RepoPath path, @NotNull FileAccess access) {
        paths.put(path, access);
    }

    // How the path is scanned: its own access, the one of the closest included parent, or null when it is not included.
    @Nullable
    public FileAccess getAccess(@NotNull RepoPath path) {
        for (RepoPath p = path; p != null; p = p.getParent()) {
            FileAccess access = paths.get(p);
            if (access != null) {
                return p.equals(path) || access == FileAccess.FULL ? access : null;
            }
        }
        return null;
    }
}
