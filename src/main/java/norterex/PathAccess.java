package norterex;

import org.jetbrains.annotations.NotNull;

// A path of a repository together with how much of it is to be read (refresh request).
public class PathAccess {
    private final RepoPath path;
    private final FileAccess access;

    public PathAccess(@NotNull RepoPath path, @NotNull FileAccess access) {
        this.path = path;
        this.access = access;
    }

    @NotNull
    public RepoPath getPath() {
        return path;
    }

    @NotNull
    public FileAccess getAccess() {
        return access;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PathAccess && path.equals(((PathAccess) o).path) && access.equals(((PathAccess) o).access);
    }

    @Override
    public int hashCode() {
        return path.hashCode() * 31 + access.hashCode();
    }

    @Override
    public String toString() {
        return path + " (" + access + ")";
    }
}
