package norterex;

import org.jetbrains.annotations.NotNull;

// The state of a file after an operation: its repository path, the access to refresh it with, and whether it changed.
public final class FileState extends PathAccess {
    public FileState(@NotNull RepoPath path, @NotNull FileAccess access, boolean changed) {
        super(path, access);
    }
}
