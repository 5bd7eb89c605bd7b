package norterex;

import org.jetbrains.annotations.NotNull;

// Where a TreeScanner walks: a directory of the working tree and how far (FileAccess.DIRECT: only the directory itself).
final class TreeSource {
    final RepoPath path;
    final FileAccess access;

    private TreeSource(@NotNull RepoPath path, @NotNull FileAccess access) {
        this.path = path;
        this.access = access;
    }

    @NotNull
    public static TreeSource create(@NotNull RepoPath path, @NotNull FileAccess access) {
        return new TreeSource(path, access);
    }
}
