/*
 * Holds one GitObjectId in a final field; toString returns that id's name, so printing a spec
 * shows its commit.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// A commit a CommitFetchRequest visits.
public final class CommitSpec {
    private final GitObjectId id;

    public CommitSpec(@NotNull GitObjectId id) {
        this.id = id;
    }

    @NotNull
    public GitObjectId getId() {
        return id;
    }

    @Override
    public String toString() {
        return id.getName();
    }
}
