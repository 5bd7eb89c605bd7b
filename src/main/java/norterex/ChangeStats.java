package norterex;

import org.jetbrains.annotations.NotNull;

// How many files below a node (or of a commit) are modified, added and removed.
public final class ChangeStats {
    private final int modifiedCount;
    private final int addedCount;
    private final int removedCount;

    public ChangeStats(int modifiedCount, int addedCount, int removedCount) {
        this.modifiedCount = modifiedCount;
        this.addedCount = addedCount;
        this.removedCount = removedCount;
    }

    public int getModifiedCount() {
        return modifiedCount;
    }

    public int getAddedCount() {
        return addedCount;
    }

    public int getRemovedCount() {
        return removedCount;
    }

    // orders by the number of changed files
    @NotNull
    public Integer getSortKey() {
        return modifiedCount + addedCount + removedCount;
    }
}
