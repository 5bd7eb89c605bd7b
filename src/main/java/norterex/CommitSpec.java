package norterex;

import org.jetbrains.annotations.NotNull;

// A commit a CommitFetchRequest visits.
public final class CommitSpec {
    private final ObjectId2 id;

    public CommitSpec(@NotNull ObjectId2 id) {
        this.id = id;
    }

    @NotNull
    public ObjectId2 getId() {
        return id;
    }

    @Override
    public String toString() {
        return id.getName();
    }
}
