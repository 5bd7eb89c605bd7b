package norterex;

import org.jetbrains.annotations.NotNull;

// One ref of a repository's ref list: the branch and the commit it points to.
public final class RefListEntry {
    private final BranchRef2 branch;
    private final ObjectId2 commitId;

    public RefListEntry(@NotNull BranchRef2 branch, @NotNull ObjectId2 commitId) {
        this.branch = branch;
        this.commitId = commitId;
    }
}
