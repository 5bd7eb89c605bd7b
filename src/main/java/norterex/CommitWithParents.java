package norterex;

import org.jetbrains.annotations.NotNull;

// A commit as read by a commit query: its id and the ids of its parents.
public final class CommitWithParents {
    private final ObjectId2 id;
    private final ObjectId2[] parents;
    // position in a topological walk (higher comes first), -1 for a commit read alone
    private final long topoIndex;

    public CommitWithParents(@NotNull ObjectId2 id, @NotNull ObjectId2[] parents) {
        this(id, parents, -1);
    }

    public CommitWithParents(@NotNull ObjectId2 id, @NotNull ObjectId2[] parents, long topoIndex) {
        this.id = id;
        this.parents = parents;
        this.topoIndex = topoIndex;
    }

    public long getTopoIndex() {
        return topoIndex;
    }

    @NotNull
    public ObjectId2 getId() {
        return id;
    }

    @NotNull
    public ObjectId2[] getParents() {
        return parents.clone();
    }
}
