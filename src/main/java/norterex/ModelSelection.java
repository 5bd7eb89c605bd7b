package norterex;

import org.jetbrains.annotations.Nullable;

// What the blame window's model has selected: the repository and revision of the file navigated to, the file's
// path in the repository and the selected line; null parts are not selected yet.
public final class ModelSelection {
    @Nullable
    private final PathPart pathPart;
    @Nullable
    private final PathSegment segment;
    @Nullable
    private final RepoPath pathId;
    @Nullable
    private final Integer index;

    public ModelSelection(@Nullable PathPart pathPart, @Nullable PathSegment segment, @Nullable RepoPath pathId, @Nullable Integer index) {
        this.pathPart = pathPart;
        this.segment = segment;
        this.pathId = pathId;
        this.index = index;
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
