package norterex;

import org.jetbrains.annotations.NotNull;

// Where a scan of a working tree looks: the filter for one path.
public final class RepoLocator {
    @NotNull
    public static PathFilter locate(@NotNull RepoPath path, @NotNull FileAccess access) {
        PathFilter filter = new PathFilter();
        filter.include(path, access);
        return filter;
    }
}
