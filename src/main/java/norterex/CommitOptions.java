package norterex;

import org.eclipse.jgit.lib.RepositoryState;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// How a commit of a repository is made: whether the Index is committed as it is. While a merge, cherry-pick or
// revert is concluded the Index holds its result, and the commit takes all of it (no choice of working tree changes).
public final class CommitOptions {
    private final boolean indexOnly;

    public CommitOptions(boolean indexOnly) {
        this.indexOnly = indexOnly;
    }

    // the options for a repository in the state (null: unknown, an ordinary commit)
    @NotNull
    public static CommitOptions of(@Nullable RepositoryState state) {
        boolean concluding = state == RepositoryState.MERGING || state == RepositoryState.MERGING_RESOLVED
                || state == RepositoryState.CHERRY_PICKING || state == RepositoryState.CHERRY_PICKING_RESOLVED
                || state == RepositoryState.REVERTING || state == RepositoryState.REVERTING_RESOLVED;
        return new CommitOptions(concluding);
    }

    public boolean isIndexOnly() {
        return indexOnly;
    }
}
