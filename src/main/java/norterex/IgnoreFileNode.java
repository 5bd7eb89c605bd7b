package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// An ignore file that applies to a repository: the file, where it comes from and, for a .gitignore, its directory.
public final class IgnoreFileNode {
    @Nullable
    private final File file;
    @NotNull
    private final IgnoreSource source;
    @Nullable
    private final RepoPath path;

    public IgnoreFileNode(@Nullable File file, @NotNull IgnoreSource source, @Nullable RepoPath path) {
        this.file = file;
        this.source = source;
        this.path = path;
    }

    // null if the file does not exist (yet)
    @Nullable
    public File getFile() {
        return file != null && file.isFile() ? file : null;
    }

    @NotNull
    public IgnoreSource getSource() {
        return source;
    }

    // the directory of a .gitignore; null for the global and exclude files
    @Nullable
    public RepoPath getPath() {
        return path;
    }
}
