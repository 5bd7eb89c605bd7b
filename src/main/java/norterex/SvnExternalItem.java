package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A Git submodule of a repository: its path and whether its checked out commit differs from the recorded one
// (null: unknown, e.g. not cloned yet).
public final class SvnExternalItem {
    private final RepoPath path;
    @Nullable
    private final Boolean modified;

    public SvnExternalItem(@NotNull RepoPath path, @Nullable Boolean modified) {
        this.path = path;
        this.modified = modified;
    }

    @NotNull
    public RepoPath getPath() {
        return path;
    }

    @Nullable
    public Boolean getModified() {
        return modified;
    }
}
