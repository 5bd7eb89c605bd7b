/*
 * Immutable pair of a branch ref and a commit id. getRef and getBranch return the same ref, and
 * getObjectId, getCommit and getCommitId all return the same id, so callers may use any of these
 * names interchangeably.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// A branch ref and the commit it points to.
public final class HeadRef {
    private final BranchRef2 ref;
    private final GitObjectId objectId;

    public HeadRef(@NotNull BranchRef2 ref, @NotNull GitObjectId objectId) {
        this.ref = ref;
        this.objectId = objectId;
    }

    @NotNull
    public BranchRef2 getRef() {
        return ref;
    }

    @NotNull
    public BranchRef2 getBranch() {
        return ref;
    }

    @NotNull
    public GitObjectId getObjectId() {
        return objectId;
    }

    @NotNull
    public GitObjectId getCommit() {
        return objectId;
    }

    @NotNull
    public GitObjectId getCommitId() {
        return objectId;
    }
}
