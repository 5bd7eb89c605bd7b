/*
 * Keeps one row of the commit graph as the graph builder fills it, together with that row's place
 * in the drawn graph. The commit data comes from a RevCommit set by setData. Before that, parent
 * ids and labels stand in for it, and the getters fall back to them. The static layout method
 * walks the rows in display order with one list of lanes. For each row it picks the lane of the
 * dot, records the line segments of the row's upper and lower halves, and links edge pairs between
 * the row's vertex and its parents' vertices. copy duplicates a node's scalar state, and relink
 * then carries over its links and parent ids.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A mutable commit node the graph builder fills in as it walks the commits (also the pseudo rows of a merge or rebase),
// and its place in the drawn graph: the lane of its dot and the lines entering it from above and leaving it below.
final class GraphNodeItem extends RepoNode implements CommitItem {
    /**
     * The three flags are fixed at construction and carried over by copy.
     */
    private final boolean selected;
    private final boolean highlighted;
    private final boolean uncommitted;
    /**
     * Set by finish and cleared by reset.
     */
    private boolean finished;
    @Nullable
    private RevCommit data;
    private List paths = Collections.emptyList();
    private long sequence;
    @NotNull
    private GraphStyle style = GraphStyle.DEFAULT;
    /**
     * A non-null stash makes isStash true and lets isLinkedTo treat the stash's parents as linked.
     */
    @Nullable
    private GitObjectId stash;
    @Nullable
    private GitObjectId workTree;
    /**
     * The row's refs; getBisectState scans them.
     */
    private List branchItems = Collections.emptyList();
    private List labels = Collections.emptyList();
    /**
     * Parent ids in the order addParent received them; returned only while data is null.
     */
    private final List parentIds = new ArrayList();
    /**
     * Items attached to this one, without duplicates; consulted from both sides by isLinkedTo.
     */
    private final List attached = new ArrayList();
    private final GraphVertex vertex = new GraphVertex(this);
    private final GraphNode node = new GraphNode(this);
    private boolean pushable;
    private boolean shallow;
    /**
     * -1 while layout is placing the row.
     */
    private int lane;
    // pairs of lanes: {lane at the top of the row, lane at its middle} and {lane at the middle, lane at the bottom}
    private final List<int[]> upper = new ArrayList<>();
    private final List<int[]> lower = new ArrayList<>();

    GraphNodeItem(@Nullable GitObjectId id, boolean selected, boolean highlighted, boolean uncommitted) {
        super(id);
        initialize();
        setCommit(new GraphCommit(this));
        this.selected = selected;
        this.highlighted = highlighted;
        this.uncommitted = uncommitted;
    }

    /**
     * Scalar fields and list references are assigned, so the copy shares the source's paths,
     * branch items and labels lists; attached items, parents and the layout lines are not copied.
     */
    static GraphNodeItem copy(@NotNull GraphNodeItem src) {
        GraphNodeItem copy = new GraphNodeItem(src.getCommitId(), src.selected, src.highlighted, src.uncommitted);
        copy.finished = src.finished;
        copy.data = src.data;
        copy.paths = src.paths;
        copy.sequence = src.sequence;
        copy.style = src.style;
        copy.stash = src.stash;
        copy.workTree = src.workTree;
        copy.branchItems = src.branchItems;
        copy.labels = src.labels;
        copy.pushable = src.pushable;
        copy.shallow = src.shallow;
        copy.setIndex(src.getIndex());
        return copy;
    }

    static void relink(@NotNull GraphNodeItem node, @NotNull GraphNodeItem copy, @NotNull Map copies) {
        copyLinks(node, copy, copies);
        // Replaces the copy's parent ids with those of the node, in the same order.
        copy.parentIds.clear();
        copy.parentIds.addAll(node.parentIds);
    }

    // Lays out the lanes of the rows (GraphNodeItem, numbered in display order) and links the vertices of each row and
    // of its parents among the rows; parents outside the rows (beyond the limit) get no line.
    static void layout(@NotNull List rows) {
        // Index is a lane; each entry is the commit expected to arrive in that lane further down,
        // or null for a free lane.
        List<RepoNode> active = new ArrayList<>();
        for (Object each : rows) {
            GraphNodeItem row = (GraphNodeItem) each;
            // Earlier layout results are discarded so the method can be run again on the same
            // rows.
            row.upper.clear();
            row.lower.clear();
            row.lane = -1;
            // Every lane waiting for this row merges into it, and the first such lane becomes its
            // dot lane; other occupied lanes pass straight through the upper half.
            for (int i = 0; i < active.size(); i++) {
                if (active.get(i) == row) {
                    if (row.lane < 0) {
                        row.lane = i;
                    }
                    row.upper.add(new int[]{i, row.lane});
                    // The lane is freed once the row has arrived; its first parent may take it
                    // again below.
                    active.set(i, null);
                } else if (active.get(i) != null) {
                    row.upper.add(new int[]{i, i});
                }
            }
            if (row.lane < 0) {
                // A row no lane waits for takes the first free lane, or a new lane at the end:
                // with active [A, null, B] it gets lane 1.
                row.lane = active.indexOf(null) >= 0 ? active.indexOf(null) : active.size();
            }
            // Lanes still waiting for later rows pass straight through the lower half; the row's
            // own lane is free at this point, so it is not among them.
            for (int i = 0; i < active.size(); i++) {
                if (active.get(i) != null) {
                    row.lower.add(new int[]{i, i});
                }
            }
            for (RepoNode parent : row.getParents()) {
                // Excluded parents get neither an edge nor a lane.
                if (parent.isExcluded()) {
                    continue;
                }
                NodeKey key = new NodeKey(parent);
                // Each parent gets one edge at this row's vertex and one at the parent's vertex,
                // linked as peers under the same key.
                GraphEdge.link(new GraphEdge(row.vertex, key), new GraphEdge(((CommitItem) parent).getVertex(), key));
                // A parent already awaited in some lane keeps that lane, so this row's line joins
                // it there.
                int target = active.indexOf(parent);
                if (target < 0) {
                    // The first parent continues in the row's own lane; any other parent takes the
                    // first free lane or a new one: a row in lane 0 with parents P1 and P2 and
                    // active [null, X] puts P1 in lane 0, then finds no free lane and puts P2 in
                    // lane 2.
                    target = parent == row.getParents().get(0) ? row.lane : active.indexOf(null);
                    target = target < 0 ? active.size() : target;
                    // The list is padded with free lanes up to the target index before setting it.
                    while (active.size() <= target) {
                        active.add(null);
                    }
                    active.set(target, parent);
                }
                // One line per parent, from the dot's lane to the parent's lane at the bottom of
                // the row.
                row.lower.add(new int[]{row.lane, target});
            }
            // Trailing free lanes are dropped, so new lanes are appended right after the last
            // occupied one and the next row's scans stay short.
            while (!active.isEmpty() && active.get(active.size() - 1) == null) {
                active.remove(active.size() - 1);
            }
        }
    }

    // the lane of the row's dot
    public int getLane() {
        return lane;
    }

    // the lines of the upper half of the row: {lane at the top, lane at the middle}
    @NotNull
    public List<int[]> getUpperLines() {
        return upper;
    }

    // the lines of the lower half of the row: {lane at the middle, lane at the bottom}
    @NotNull
    public List<int[]> getLowerLines() {
        return lower;
    }

    // pushable: not yet in the upstream of the current branch; shallow: a boundary commit of a shallow clone
    void setStatus(boolean pushable, boolean shallow) {
        this.pushable = pushable;
        this.shallow = shallow;
    }

    @Override
    public void setData(@NotNull RevCommit commit, @NotNull RepoPath[] paths, long index, @NotNull GraphStyle style) {
        this.data = commit;
        this.paths = List.of(paths);
        this.sequence = index;
        this.style = style;
    }

    @Override
    public void finish() {
        finished = true;
    }

    @Override
    public void reset() {
        // Besides clearing the finished flag, the row loses its index (-1).
        finished = false;
        setIndex(-1);
    }

    @Override
    public void addParent(@NotNull CommitItem parent) {
        // A parent already linked is ignored, so neither the parent links nor parentIds hold
        // duplicates.
        if (!getParents().contains(parent)) {
            link((RepoNode) parent);
            parentIds.add(parent.getId());
        }
    }

    @Override
    public void attach(@NotNull CommitItem item) {
        if (!attached.contains(item)) {
            attached.add(item);
        }
    }

    @Override
    public void setStashPair(@NotNull GitObjectId stash, @NotNull GitObjectId workTree) {
        this.stash = stash;
        this.workTree = workTree;
    }

    @Override
    public void setBranchItems(@NotNull List branchItems) {
        this.branchItems = branchItems;
    }

    @Override
    public long getSequence() {
        return sequence;
    }

    @Override
    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    @Override
    public boolean isStash() {
        return stash != null;
    }

    @Override
    public long getTimestamp() {
        return getTime();
    }

    @Override
    public long getTime() {
        // 0 when there is no commit data or the chosen identity has no date.
        Date date = style.isAuthorDate() ? getAuthorDate() : getCommitterDate();
        return date != null ? date.getTime() : 0L;
    }

    @Override
    public CommitId getCommitId() {
        return (CommitId) super.getCommitId();
    }

    @Override
    @Nullable
    public GitObjectId getStash() {
        return stash;
    }

    @Override
    public boolean isUncommitted() {
        return uncommitted;
    }

    @Override
    @Nullable
    public BranchSource getSource() {
        return null;
    }

    @Override
    public boolean isPushable() {
        return pushable;
    }

    @Override
    public boolean isLinkedTo(@NotNull CommitItem other) {
        // True for the same item, for an attachment in either direction, or when one of the two is
        // a stash whose parents include the other.
        return other == this || attached.contains(other) || other instanceof GraphNodeItem && ((GraphNodeItem) other).attached.contains(this) || stash != null && getParents().contains(other) || other.getStash() != null && other.getParents().contains(this);
    }

    @Override
    @Nullable
    public BisectState getBisectState() {
        // The first bisect ref among the row's refs decides the state.
        for (Object each : branchItems) {
            String name = ((BranchItem) each).getName();
            // refs/bisect/<bad term> and <good term>-<id>, of any terms (git bisect terms: new/old), not skip-<id>
            if (name.startsWith("refs/bisect/") && !name.startsWith("refs/bisect/skip-")) {
                // A name ending in a hyphen and at least 40 hex digits is the good mark; any other
                // bisect ref, such as refs/bisect/bad, is the bad mark.
                return name.matches(".*-\\p{XDigit}{40,}") ? BisectState.good : BisectState.bad;
            }
        }
        // Null when the row carries no bisect ref other than skip marks.
        return null;
    }

    @Override
    @Nullable
    public GitObjectId getId() {
        // The uncast id, which may be null, since the constructor takes a nullable id.
        return super.getCommitId();
    }

    @Override
    @NotNull
    public GraphVertex getVertex() {
        return vertex;
    }

    @Override
    @NotNull
    public GraphNode getNode() {
        return node;
    }

    @Override
    @NotNull
    public List getPaths() {
        return paths;
    }

    @Override
    @NotNull
    public List getRefs() {
        return branchItems;
    }

    @Nullable
    private PersonIdent author() {
        // Null before setData, which makes every author and committer getter below return null.
        return data != null ? data.getAuthorIdent() : null;
    }

    @Nullable
    private PersonIdent committer() {
        return data != null ? data.getCommitterIdent() : null;
    }

    @Override
    public String getAuthor() {
        return author() != null ? author().getName() : null;
    }

    @Override
    public String getAuthorEmail() {
        return author() != null ? author().getEmailAddress() : null;
    }

    @Override
    public Date getAuthorDate() {
        return author() != null ? author().getWhen() : null;
    }

    @Override
    public String getCommitter() {
        return committer() != null ? committer().getName() : null;
    }

    @Override
    public String getCommitterEmail() {
        return committer() != null ? committer().getEmailAddress() : null;
    }

    @Override
    public Date getCommitterDate() {
        return committer() != null ? committer().getWhen() : null;
    }

    @Override
    public String getMessage() {
        // Without commit data, the labels joined by newlines stand in for the message, or null if
        // there are none.
        return data != null ? data.getFullMessage() : labels.isEmpty() ? null : String.join("\n", labels);
    }

    @Override
    public String getSummary() {
        // Without commit data, the first label stands in for the summary.
        return data != null ? data.getShortMessage() : labels.isEmpty() ? null : (String) labels.get(0);
    }

    @Override
    public boolean isShallow() {
        return shallow;
    }

    @Override
    @Nullable
    public GitObjectId getLoadedId() {
        // Non-null only after setData, so it tells loaded commits apart from rows known by id
        // alone.
        return data != null ? getId() : null;
    }

    @Override
    @NotNull
    public List getParentIds() {
        // Before setData, a read-only view of the ids given to addParent; afterwards, a fresh list
        // built from the RevCommit's parents in their commit order.
        if (data == null) {
            return Collections.unmodifiableList(parentIds);
        }
        List ids = new ArrayList();
        for (RevCommit parent : data.getParents()) {
            ids.add(ObjectIds.of(parent));
        }
        return ids;
    }

    @Override
    public void setLabels(@NotNull List labels) {
        this.labels = new ArrayList(labels);
    }

    @Override
    @NotNull
    public CommitNode getRow() {
        return this;
    }

    @Override
    @NotNull
    public List getFirstParent() {
        return getParentIds();
    }

    @Override
    @Nullable
    public GitObjectId getSecondParent() {
        List ids = getParentIds();
        return ids.isEmpty() ? null : (GitObjectId) ids.get(0);
    }

    @Override
    public String toString() {
        // Falls back to the id; String.valueOf turns a row with neither summary nor id into
        // "null".
        return String.valueOf(getSummary() != null ? getSummary() : getId());
    }
}
