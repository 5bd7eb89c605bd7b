package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

// Where a file lies: the kind and root directory of its repository and its path inside it.
public final class PathInfo {
    private final VcsType type;
    private final File file;
    private final RepoPath repoPath;

    public PathInfo(@NotNull VcsType type, @NotNull File file, @NotNull RepoPath repoPath) {
        this.type = type;
        this.file = file;
        this.repoPath = repoPath;
    }

    @NotNull
    public VcsType getType() {
        return type;
    }

    // the repository root
    @NotNull
    public File getFile() {
        return file;
    }

    // the path relative to the repository root ("" for the root itself)
    @NotNull
    public RepoPath getRepoPath() {
        return repoPath;
    }
}
