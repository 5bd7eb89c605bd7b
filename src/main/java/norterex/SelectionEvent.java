package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The commit selected in the blame window's navigation tree: the repository, the commit and the file's path.
public final class SelectionEvent {
    public SelectionEvent(@NotNull PathPart repository, @NotNull CommitId commitId, @Nullable RepoPath path) {
    }
}
