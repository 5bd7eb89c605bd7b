package norterex;

import org.jetbrains.annotations.NotNull;

// A request to refresh one path of a repository with the given access.
public final class RepoRequest extends PathEntry {
    public RepoRequest(@NotNull RepoPath path, @NotNull FileAccess access) {
        super(path, access);
    }
}
