package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A row of the commit graph: the commit it stands for, its index among the rows and its place in the graph
// layout, and whether it is hidden (collapsed) or filtered out of the view.
public abstract class CommitNode {
    @Nullable
    private final ObjectId2 commitId;
    private int index;
    @Nullable
    private GraphCommit commit;
    private boolean hidden;
    private boolean filtered;

    protected CommitNode(@Nullable ObjectId2 commitId) {
        this.commitId = commitId;
    }

    // resets the row state: not yet placed in the graph, visible
    protected void initialize() {
        index = -1;
        commit = null;
        hidden = false;
        filtered = false;
    }

    @Nullable
    public ObjectId2 getCommitId() {
        return commitId;
    }

    // the id of the commit the row stands for
    @Nullable
    public ObjectId2 getObjectId() {
        return commitId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    // the graph layout of the row
    public GraphCommit getCommit() {
        return commit;
    }

    public void setCommit(@Nullable GraphCommit commit) {
        this.commit = commit;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setFiltered(boolean filtered) {
        this.filtered = filtered;
    }

    public static boolean isHidden(@NotNull CommitItem item) {
        return item instanceof CommitNode && ((CommitNode) item).hidden;
    }

    public static boolean isFiltered(@NotNull CommitItem item) {
        return item instanceof CommitNode && ((CommitNode) item).filtered;
    }
}
