package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A commit row of the blame navigation tree below a revision (a commit of the file's log); its details
// (message, author) are loaded when the row becomes visible.
public abstract class LeafRow extends RepoNode implements CommitRow {
    @NotNull
    private final CommitId commitId;
    @Nullable
    private final PathSegment segment;
    @Nullable
    private volatile CommitDescriptor details;

    // segment: the file's path in the commit, null when the commit did not touch the file
    protected LeafRow(@NotNull CommitId commitId, @Nullable PathSegment segment) {
        super(commitId);
        this.commitId = commitId;
        this.segment = segment;
    }

    @NotNull
    @Override
    public CommitId getCommitId() {
        return commitId;
    }

    @Nullable
    public PathSegment getSegment() {
        return segment;
    }

    // the loaded details of the commit
    public void setRepository(@NotNull CommitDescriptor details) {
        this.details = details;
    }

    @Nullable
    @Override
    public String getMessage() {
        CommitDescriptor loaded = details;
        return loaded != null ? loaded.getSubjectLine() : null;
    }

    @Nullable
    @Override
    public Tag getTag() {
        CommitDescriptor loaded = details;
        return loaded != null ? loaded.getAuthor() : null;
    }
}
