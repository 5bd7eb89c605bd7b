package norterex;

import org.jetbrains.annotations.NotNull;

// A path of a repository to refresh, with how much of it is to be read.
public class PathEntry extends PathAccess {
    public PathEntry(@NotNull RepoPath path, @NotNull FileAccess access) {
        super(path, access);
    }
}
