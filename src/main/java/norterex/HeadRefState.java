package norterex;

import org.jetbrains.annotations.NotNull;

// The HEAD of a log's repository when the log was read: the branch checked out and its commit; what merges and
// rebases of the log work on.
public class HeadRefState extends MergeTarget {
    @NotNull
    private final GitObjectId commit;

    public HeadRefState(@NotNull GitObjectId commit) {
        this.commit = commit;
    }

    @NotNull
    public GitObjectId getCommit() {
        return commit;
    }
}
