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

    // Where the file lies: the innermost repository (Git or Mercurial) containing it; a file in none is taken
    // as the root of a Git repository to be (e.g. the directory a clone goes to).
    @NotNull
    public static PathInfo of(@NotNull File file) {
        PathInfo info = RepoPathResolver.find(file);
        return info != null ? info : new PathInfo(VcsType.GIT, file.getAbsoluteFile(), RepoPath.ROOT);
    }

    // the name of the file: the last segment of its path, or the root directory's name for the root itself
    @NotNull
    public String name() {
        return repoPath.isEmpty() ? file.getName() : repoPath.getName();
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
