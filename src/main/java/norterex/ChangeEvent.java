package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A file of a model that was added, removed or changed: its path, its path before a rename and where it is recorded.
public final class ChangeEvent {
    public ChangeEvent(@NotNull RepoPath file, @Nullable RepoPath oldFile, @NotNull ChangeType type, @Nullable RepoPath path) {
    }
}
