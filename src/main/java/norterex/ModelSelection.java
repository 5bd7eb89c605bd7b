package norterex;

import org.jetbrains.annotations.Nullable;

// What the blame window's model has selected: the repository and revision of the file navigated to, the file's
// path in the repository and the selected line; null parts are not selected yet. For the origin view: the file before
// the investigated commit, that commit and the selected origin candidate's change.
public final class ModelSelection {
    @Nullable
    private final PathPart pathPart;
    @Nullable
    private final PathSegment segment;
    @Nullable
    private final RepoPath pathId;
    @Nullable
    private final Integer index;
    @Nullable
    private final RepositoryKey repositoryKey;
    @Nullable
    private final CommitId commitId;
    @Nullable
    private final LineOrigin change;

    public ModelSelection(@Nullable PathPart pathPart, @Nullable PathSegment segment, @Nullable RepoPath pathId, @Nullable Integer index,
                          @Nullable RepositoryKey repositoryKey, @Nullable CommitId commitId, @Nullable LineOrigin change) {
        this.pathPart = pathPart;
        this.segment = segment;
        this.pathId = pathId;
        this.index = index;
        this.repositoryKey = repositoryKey;
        this.commitId = commitId;
        this.change = change;
    }

    @Nullable
    public RepositoryKey getRepositoryKey() {
        return repositoryKey;
    }

    @Nullable
    public CommitId getCommitId() {
        return commitId;
    }

    @Nullable
    public LineOrigin getChange() {
        return change;
    }

    @Nullable
    public PathPart getPathPart() {
        return pathPart;
    }

    @Nullable
    public PathSegment getSegment() {
        return segment;
    }

    @Nullable
    public RepoPath getPathId() {
        return pathId;
    }

    // the selected line
    @Nullable
    public Integer getIndex() {
        return index;
    }
}
