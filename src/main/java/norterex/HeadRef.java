package norterex;

import org.jetbrains.annotations.NotNull;

// A branch ref and the commit it points to.
public final class HeadRef {
    private final BranchRef2 ref;
    private final ObjectId2 objectId;

    public HeadRef(@NotNull BranchRef2 ref, @NotNull ObjectId2 objectId) {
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
    public ObjectId2 getObjectId() {
        return objectId;
    }

    @NotNull
    public ObjectId2 getCommit() {
        return objectId;
    }

    @NotNull
    public ObjectId2 getCommitId() {
        return objectId;
    }
}
