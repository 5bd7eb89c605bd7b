package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A row of the commit graph: the commit it stands for, its index among the rows and its place in the graph
// layout, and whether it is hidden (collapsed) or filtered out of the view.
public abstract class CommitNode implements GraphRow {
    @Nullable
    private final GitObjectId commitId;
    private int index;
    @Nullable
    private GraphCommit commit;
    private boolean hidden;
    private boolean filtered;
    // rows of a Mercurial log (HgRevision): the ref a row without commit stands for, whether the row was read
    // from the log cache, its kind (REF_NODE for a ref row), its parent rows and the refs (RefEntry) shown at it
    @Nullable
    final String refName;
    private boolean cached;
    private int type;
    private final List parents = new ArrayList();
    private List refLabels = new ArrayList();

    static final int REF_NODE = 1;

    protected CommitNode(@Nullable GitObjectId commitId) {
        this(commitId, null, false);
    }

    protected CommitNode(@Nullable GitObjectId commitId, @Nullable String refName, boolean cached) {
        this.commitId = commitId;
        this.refName = refName;
        this.cached = cached;
    }

    // copies the row state of src to dest; the parents are mapped to their copies (copyMap: row -> copy)
    static void copyFields(@NotNull CommitNode src, @NotNull CommitNode dest, @NotNull Map copyMap) {
        dest.index = src.index;
        dest.type = src.type;
        dest.refLabels = new ArrayList(src.refLabels);
        dest.parents.clear();
        for (Object parent : src.parents) {
            dest.parents.add(Assertions.notNull(copyMap.get(parent)));
        }
    }

    public boolean isCached() {
        return cached;
    }

    // marks the row as one standing for the ref refName rather than for a commit
    protected void initRefNode() {
        initialize();
        type = REF_NODE;
    }

    protected void setType(int type) {
        this.type = type;
    }

    public List getParents() {
        return parents;
    }

    protected void setParents(@NotNull List parentNodes) {
        parents.clear();
        parents.addAll(parentNodes);
    }

    protected void addParentNode(@NotNull CommitNode node) {
        parents.add(node);
    }

    protected void addParent(@NotNull ReachNode node) {
        addParentNode((CommitNode) node);
    }

    // the refs (RefEntry) pointing to the row's commit
    @NotNull
    public List getRefLabels() {
        return refLabels;
    }

    // resets the row state: not yet placed in the graph, visible
    protected void initialize() {
        index = -1;
        commit = null;
        hidden = false;
        filtered = false;
    }

    @Nullable
    public GitObjectId getCommitId() {
        return commitId;
    }

    // the id of the commit the row stands for
    @Nullable
    public GitObjectId getObjectId() {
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

    public static boolean isHidden(@NotNull CommitItem item) {
        return item instanceof CommitNode && ((CommitNode) item).hidden;
    }

    public static boolean isFiltered(@NotNull CommitItem item) {
        return item instanceof CommitNode && ((CommitNode) item).filtered;
    }
}
