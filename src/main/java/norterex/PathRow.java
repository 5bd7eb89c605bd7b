package norterex;

import org.jetbrains.annotations.NotNull;

// A row of the blame navigation tree that stands for a revision of the file: the commit and the file path in it.
public abstract class PathRow extends RepoNode implements CommitRow {
    @NotNull
    private final CommitId commitId;
    @NotNull
    private final PathSegment segment;

    protected PathRow(@NotNull CommitId commitId, @NotNull PathSegment segment) {
        super(commitId);
        this.commitId = commitId;
        this.segment = segment;
    }

    @NotNull
    @Override
    public CommitId getCommitId() {
        return commitId;
    }

    @NotNull
    public PathSegment getSegment() {
        return segment;
    }
}
