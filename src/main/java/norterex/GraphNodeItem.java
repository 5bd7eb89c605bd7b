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

// A mutable commit node the graph builder fills in as it walks the commits (also the pseudo rows of a merge or rebase).
final class GraphNodeItem extends RepoNode implements CommitItem {
    private final boolean selected;
    private final boolean highlighted;
    private final boolean uncommitted;
    private boolean flagged;
    private boolean finished;
    @Nullable
    private RevCommit data;
    private List paths = Collections.emptyList();
    private long sequence;
    @NotNull
    private GraphStyle style = GraphStyle.DEFAULT;
    @Nullable
    private ObjectId2 stash;
    @Nullable
    private ObjectId2 workTree;
    private List branchItems = Collections.emptyList();
    private List labels = Collections.emptyList();
    private final List parentIds = new ArrayList();
    private final List attached = new ArrayList();
    private final GraphVertex vertex = new GraphVertex(this);
    private final GraphNode node = new GraphNode(this);

    GraphNodeItem(@Nullable ObjectId2 id, boolean selected, boolean highlighted, boolean uncommitted) {
        super(id);
        initialize();
        this.selected = selected;
        this.highlighted = highlighted;
        this.uncommitted = uncommitted;
    }

    static GraphNodeItem copy(@NotNull GraphNodeItem src, boolean flagged) {
        GraphNodeItem copy = new GraphNodeItem(src.getCommitId(), src.selected, src.highlighted, src.uncommitted);
        copy.flagged = flagged;
        copy.finished = src.finished;
        copy.data = src.data;
        copy.paths = src.paths;
        copy.sequence = src.sequence;
        copy.style = src.style;
        copy.stash = src.stash;
        copy.workTree = src.workTree;
        copy.branchItems = src.branchItems;
        copy.labels = src.labels;
        copy.setIndex(src.getIndex());
        return copy;
    }

    static void relink(@NotNull GraphNodeItem node, @NotNull GraphNodeItem copy, @NotNull Map copies) {
        copyLinks(node, copy, copies);
        copy.parentIds.clear();
        copy.parentIds.addAll(node.parentIds);
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    // the node is a copy the commit filter matched
    public boolean isFlagged() {
        return flagged;
    }

    public boolean isFinished() {
        return finished;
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
        finished = false;
        setIndex(-1);
    }

    @Override
    public void addParent(@NotNull CommitItem parent) {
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
    public void setStashPair(@NotNull ObjectId2 stash, @NotNull ObjectId2 workTree) {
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

    // the uncommitted work tree commit of the stash the node belongs to
    @Nullable
    public ObjectId2 getWorkTree() {
        return workTree;
    }

    @Override
    public long getTimestamp() {
        return getTime();
    }

    @Override
    public long getTime() {
        Date date = style.isAuthorDate() ? getAuthorDate() : getCommitterDate();
        return date != null ? date.getTime() : 0L;
    }

    @Override
    public CommitId getCommitId() {
        return (CommitId) super.getCommitId();
    }

    @Override
    @Nullable
    public ObjectId2 getStash() {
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
        return false;
    }

    @Override
    public boolean isLinkedTo(@NotNull CommitItem other) {
        return other == this || attached.contains(other) || other instanceof GraphNodeItem && ((GraphNodeItem) other).attached.contains(this) || stash != null && getParents().contains(other) || other.getStash() != null && other.getParents().contains(this);
    }

    @Override
    @Nullable
    public BisectState getBisectState() {
        return null;
    }

    @Override
    @Nullable
    public ObjectId2 getId() {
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
        return data != null ? data.getFullMessage() : labels.isEmpty() ? null : String.join("\n", labels);
    }

    @Override
    public String getSummary() {
        return data != null ? data.getShortMessage() : labels.isEmpty() ? null : (String) labels.get(0);
    }

    @Override
    public boolean isShallow() {
        return false;
    }

    @Override
    @Nullable
    public ObjectId2 getLoadedId() {
        return data != null ? getId() : null;
    }

    @Override
    @NotNull
    public List getParentIds() {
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
    public ObjectId2 getSecondParent() {
        List ids = getParentIds();
        return ids.isEmpty() ? null : (ObjectId2) ids.get(0);
    }

    @Override
    public String toString() {
        return String.valueOf(getSummary() != null ? getSummary() : getId());
    }
}
