package norterex;

import org.jetbrains.annotations.NotNull;

// A branch and the commit to push it to.
public final class PushTarget {
    private final Branch branch;
    private final ObjectId2 commitId;

    public PushTarget(@NotNull Branch branch, @NotNull ObjectId2 commitId) {
        this.branch = branch;
        this.commitId = commitId;
    }
}
