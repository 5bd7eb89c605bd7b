package norterex;

import org.jetbrains.annotations.NotNull;

// One head of a Mercurial named branch: its changeset, revision number, state and rank.
public final class BranchHead {
    private final GitObjectId commitId;
    private final boolean closed;

    public BranchHead(@NotNull GitObjectId commitId, int revision, boolean inactive, boolean closed, int rank) {
        this.commitId = commitId;
        this.closed = closed;
    }

    @NotNull
    public GitObjectId getCommitId() {
        return commitId;
    }

    public boolean isClosed() {
        return closed;
    }
}
