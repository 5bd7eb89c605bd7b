package norterex;

import org.jetbrains.annotations.NotNull;

// A commit as read by a commit query: its id and the ids of its parents.
public final class Commit2 {
    private final ObjectId2 id;
    private final ObjectId2[] parents;

    public Commit2(@NotNull ObjectId2 id, @NotNull ObjectId2[] parents) {
        this.id = id;
        this.parents = parents;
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
