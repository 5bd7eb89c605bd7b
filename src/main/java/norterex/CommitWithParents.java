package norterex;

import org.jetbrains.annotations.NotNull;

// A commit as read by a commit query: its id and the ids of its parents.
public final class CommitWithParents {
    private final GitObjectId id;
    private final GitObjectId[] parents;
    // position in a topological walk (higher comes first), -1 for a commit read alone
    private final long topoIndex;

    public CommitWithParents(@NotNull GitObjectId id, @NotNull GitObjectId[] parents) {
        this(id, parents, -1);
    }

    public CommitWithParents(@NotNull GitObjectId id, @NotNull GitObjectId[] parents, long topoIndex) {
        this.id = id;
        this.parents = parents;
        this.topoIndex = topoIndex;
    }

    public long getTopoIndex() {
        return topoIndex;
    }

    @NotNull
    public GitObjectId getId() {
        return id;
    }

    @NotNull
    public GitObjectId[] getParents() {
        return parents.clone();
    }
}
