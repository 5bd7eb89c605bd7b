package norterex;

import org.jetbrains.annotations.Nullable;

// The directory selected in the repositories view, if any.
public interface DirectorySelection {
    @Nullable
    RepoPath getDirectory();
}
