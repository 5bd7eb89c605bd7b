package norterex;

import org.jetbrains.annotations.NotNull;

// The state of a file after an operation: its repository path, the access to refresh it with, and whether it changed.
public final class FileState extends PathAccess {
    private final boolean changed;

    public FileState(@NotNull RepoPath path, @NotNull FileAccess access, boolean changed) {
        super(path, access);
        this.changed = changed;
    }
}
