package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A file of a model that was added, removed or changed: its path, its path before a rename and where it is recorded.
public final class ChangeEvent {
    @NotNull
    private final RepoPath file;
    @Nullable
    private final RepoPath oldFile;
    @NotNull
    private final ChangeType type;
    @Nullable
    private final RepoPath path;

    public ChangeEvent(@NotNull RepoPath file, @Nullable RepoPath oldFile, @NotNull ChangeType type, @Nullable RepoPath path) {
        this.file = file;
        this.oldFile = oldFile;
        this.type = type;
        this.path = path;
    }
}
