package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A commit row of the log's graph, read with JGit: the commit's data, its refs, its parent and child rows and
// the lanes of the graph the row shows (the lines entering it from above and leaving it below).
public final class LogCommit extends RepoNode implements CommitItem, GraphRow {
    private final CommitId id;
    private final PersonIdent author;
    private final PersonIdent committer;
    private final String message;
    private final String summary;
    private final List<ObjectId2> parentIds = new ArrayList<>();
    // the parents the commit's changes are shown against (the commit's own ones; parentIds may be rewritten by a path filter)
    private List<ObjectId2> diffParents = parentIds;
    private final List<BranchItem> refs;
    private final RepoPath path;
    private final boolean pushable;
    private final boolean shallow;
    private final GraphVertex vertex = new GraphVertex(this);
    private final GraphNode node = new GraphNode(this);
    private List labels = Collections.emptyList();
    private int lane;
    // pairs of lanes: {lane at the top of the row, lane at its middle} and {lane at the middle, lane at the bottom}
    private final List<int[]> upper = new ArrayList<>();
    private final List<int[]> lower = new ArrayList<>();

    // path: what the log is restricted to; pushable: not yet in the upstream of the current branch; shallow: a
    // boundary commit of a shallow clone
    public LogCommit(@NotNull RevCommit commit, @NotNull RepoPath path, @NotNull List<BranchItem> refs, boolean pushable, boolean shallow) {
        super(ObjectIds.of(commit));
        initialize();
        setCommit(new GraphCommit(this));
        this.id = (CommitId) super.getCommitId();
        this.author = commit.getAuthorIdent();
        this.committer = commit.getCommitterIdent();
        this.message = commit.getFullMessage();
        this.summary = commit.getShortMessage();
        for (RevCommit parent : commit.getParents()) {
            parentIds.add(ObjectIds.of(parent));
        }
        this.refs = refs;
        this.path = path;
        this.pushable = pushable;
        this.shallow = shallow;
    }

    // Links the rows (in display order) to their parent rows, numbers them and lays out the lanes of the graph.
    public static void link(@NotNull List<LogCommit> rows) {
        java.util.Map<ObjectId2, LogCommit> byId = new java.util.HashMap<>();
        for (LogCommit row : rows) {
            byId.put(row.id, row);
        }
        List<LogCommit> active = new ArrayList<>();
        for (int index = 0; index < rows.size(); index++) {
            LogCommit row = rows.get(index);
            row.setIndex(index);
            for (ObjectId2 parentId : row.parentIds) {
                LogCommit parent = byId.get(parentId);
                if (parent != null && !row.getParents().contains(parent)) {
                    row.link(parent);
                    NodeKey key = new NodeKey(parent);
                    GraphEdge.link(new GraphEdge(row.vertex, key), new GraphEdge(parent.vertex, key));
                }
            }
            row.lane = -1;
            for (int i = 0; i < active.size(); i++) {
                if (active.get(i) == row) {
                    if (row.lane < 0) {
                        row.lane = i;
                    }
                    row.upper.add(new int[]{i, row.lane});
                    active.set(i, null);
                } else if (active.get(i) != null) {
                    row.upper.add(new int[]{i, i});
                }
            }
            if (row.lane < 0) {
                row.lane = active.indexOf(null) >= 0 ? active.indexOf(null) : active.size();
            }
            for (int i = 0; i < active.size(); i++) {
                if (active.get(i) != null) {
                    row.lower.add(new int[]{i, i});
                }
            }
            for (RepoNode parent : row.getParents()) {
                int target = active.indexOf(parent);
                if (target < 0) {
                    target = parent == row.getParents().get(0) ? row.lane : active.indexOf(null);
                    target = target < 0 ? active.size() : target;
                    while (active.size() <= target) {
                        active.add(null);
                    }
                    active.set(target, (LogCommit) parent);
                }
                row.lower.add(new int[]{row.lane, target});
            }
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

    @Override
    public long getTimestamp() {
        return committer.getWhen().getTime();
    }

    @Override
    public CommitId getCommitId() {
        return id;
    }

    @Override
    @Nullable
    public ObjectId2 getStash() {
        for (BranchItem ref : refs) {
            if (ref.getName().equals(org.eclipse.jgit.lib.Constants.R_STASH)) {
                return id;
            }
        }
        return null;
    }

    @Override
    public boolean isUncommitted() {
        return false;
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
        return other == this || getStash() != null && getParents().contains(other) || other.getStash() != null && other.getParents().contains(this);
    }

    @Override
    @Nullable
    public BisectState getBisectState() {
        for (BranchItem ref : refs) {
            if (ref.getName().equals("refs/bisect/bad")) {
                return BisectState.bad;
            }
            if (ref.getName().startsWith("refs/bisect/good")) {
                return BisectState.good;
            }
        }
        return null;
    }

    @Override
    public ObjectId2 getId() {
        return id;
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
    public List getRefs() {
        return refs;
    }

    @Override
    @NotNull
    public List getPaths() {
        return Collections.singletonList(path);
    }

    @Override
    public String getAuthor() {
        return author.getName();
    }

    @Override
    public String getAuthorEmail() {
        return author.getEmailAddress();
    }

    @Override
    public Date getAuthorDate() {
        return author.getWhen();
    }

    @Override
    public String getCommitter() {
        return committer.getName();
    }

    @Override
    public String getCommitterEmail() {
        return committer.getEmailAddress();
    }

    @Override
    public Date getCommitterDate() {
        return committer.getWhen();
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String getSummary() {
        return summary;
    }

    @Override
    public boolean isShallow() {
        return shallow;
    }

    @Override
    public ObjectId2 getLoadedId() {
        return id;
    }

    @Override
    @NotNull
    public List getParentIds() {
        return Collections.unmodifiableList(parentIds);
    }

    @Override
    public void setLabels(@NotNull List labels) {
        this.labels = new ArrayList(labels);
    }

    // the extra labels set with setLabels
    @NotNull
    public List getLabels() {
        return labels;
    }

    @Override
    @NotNull
    public CommitNode getRow() {
        return this;
    }

    // the commit's own parents, when the log's path filter rewrote the parents of the row
    public void setDiffParents(@NotNull RevCommit[] parents) {
        diffParents = new ArrayList<>();
        for (RevCommit parent : parents) {
            diffParents.add(ObjectIds.of(parent));
        }
    }

    @Override
    @NotNull
    public List getFirstParent() {
        return Collections.unmodifiableList(diffParents);
    }

    @Override
    @Nullable
    public ObjectId2 getSecondParent() {
        return diffParents.isEmpty() ? null : diffParents.get(0);
    }

    @Override
    public String toString() {
        return summary;
    }
}
