package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A commit row of the graph.
public interface CommitItem {
    // The stash this commit belongs to, or null.
    @Nullable
    GitObjectId getStash();

    // Whether this row stands for the uncommitted working tree changes.
    boolean isUncommitted();

    @Nullable
    BranchSource getSource();

    // The commit is not yet in the upstream branch (a push would send it).
    boolean isPushable();

    // The commit and the other row belong together (e.g. a commit and the stash or branch tip it is linked to).
    boolean isLinkedTo(@NotNull CommitItem other);

    // The mark the bisect gave the commit, or null outside a bisect.
    @Nullable
    BisectState getBisectState();

    // The id of the commit this row shows, or null for rows without commit (e.g. the working tree).
    @Nullable
    GitObjectId getId();

    // The node of the commit in the graph, with its edges.
    @NotNull
    GraphVertex getVertex();

    // The node a colorizer highlights for the commit; the same node for every call.
    @NotNull
    GraphNode getNode();

    // The id of the commit this row shows, as getId().
    @Nullable
    default GitObjectId getObjectId() {
        return getId();
    }

    // The parent commit rows (CommitItem), first parent first.
    @NotNull
    List getParents();

    // The paths (RepoPath) the commit is shown for: the path the log is restricted to (the root for the whole repository).
    @NotNull
    List getPaths();

    // The branches and tags (BranchItem) pointing to the commit.
    @NotNull
    List getRefs();

    // The author and committer of the commit (name, e-mail, date); null while the commit is not loaded.
    @Nullable
    String getAuthor();

    @Nullable
    String getAuthorEmail();

    @Nullable
    java.util.Date getAuthorDate();

    @Nullable
    String getCommitter();

    @Nullable
    String getCommitterEmail();

    @Nullable
    java.util.Date getCommitterDate();

    // The rows the "go to parent" and "go to child" navigation choose from: the parent and the child commit rows (CommitItem).
    @NotNull
    default List getFiles() {
        return getParents();
    }

    @NotNull
    default List getDirs() {
        return getChildren();
    }

    // The author date (as getAuthorDate) and the first line of the message (as getSummary); null while the commit is not loaded.
    @Nullable
    default java.util.Date getDate() {
        return getAuthorDate();
    }

    @Nullable
    default String getSubject() {
        return getSummary();
    }

    // The full message and its first line; null while the commit is not loaded.
    @Nullable
    String getMessage();

    @Nullable
    String getSummary();

    // The commit is a boundary of a shallow clone: its parents are not in the repository.
    boolean isShallow();

    // The commit time the graph orders the rows by (committer date, in ms); 0 while the commit is not loaded.
    default long getTime() {
        java.util.Date date = getCommitterDate();
        return date != null ? date.getTime() : 0L;
    }

    // The text "Copy Message" copies: the commit's full message, empty while it is not loaded.
    @NotNull
    default String getLabel() {
        String message = getMessage();
        return message != null ? message : "";
    }

    // The id of the loaded commit, null while it is not loaded.
    @Nullable
    GitObjectId getLoadedId();

    // The ids (GitObjectId) of the parent commits, also of those not shown in the graph.
    @NotNull
    List getParentIds();

    // The child commit rows (CommitItem).
    @NotNull
    List getChildren();

    // The id of the commit this row shows as commit id, null for rows without commit.
    @Nullable
    CommitId getCommitId();

    // Sets the extra labels (String) shown at the commit, e.g. for a merge in progress.
    void setLabels(@NotNull List labels);

    // The row of the commit in the graph (its index is the row's position).
    @NotNull
    CommitNode getRow();

    // The ids (GitObjectId) of the commits the commit is compared with when it is selected alone: its parents.
    @NotNull
    List getFirstParent();

    // The commit the changes of a selected commit are shown against: its first parent, null for a root commit.
    @Nullable
    GitObjectId getSecondParent();

    // The commit ids of the rows (CommitItem), without the rows that have none.
    @NotNull
    static java.util.Set collectIds(@NotNull java.util.Collection items) {
        java.util.Set ids = new java.util.LinkedHashSet();
        for (Object item : items) {
            GitObjectId id = ((CommitItem) item).getCommitId();
            if (id != null) {
                ids.add(id);
            }
        }
        return ids;
    }

    // Graph nodes the graph builder links while it walks the commits (GraphNodeItem).
    @NotNull
    static CommitItem create(@NotNull GitObjectId id, boolean commit, boolean selected, boolean highlighted) {
        return new GraphNodeItem(id, selected, highlighted, !commit);
    }

    // a pseudo row without commit showing the text (e.g. a merge in progress); uncommitted: it stands for work not yet committed
    @NotNull
    static CommitItem label(@NotNull String text, boolean uncommitted) {
        GraphNodeItem item = new GraphNodeItem(null, false, false, uncommitted);
        item.setLabels(java.util.Collections.singletonList(text));
        return item;
    }

    // as label: the pseudo row of an operation in progress (e.g. a rebase)
    @NotNull
    static CommitItem create(@NotNull String text, boolean uncommitted) {
        return label(text, uncommitted);
    }

    @NotNull
    static CommitItem copy(@NotNull CommitItem item) {
        return GraphNodeItem.copy((GraphNodeItem) item);
    }

    // a copy marked as matched by the commit filter
    @NotNull
    static CommitItem copyWithFlag(@NotNull CommitItem item) {
        return GraphNodeItem.copy((GraphNodeItem) item);
    }

    // links the copy like the original, through the copies (original -> copy)
    static void relink(@NotNull CommitItem original, @NotNull CommitItem copy, @NotNull java.util.Map copies) {
        GraphNodeItem.relink((GraphNodeItem) original, (GraphNodeItem) copy, copies);
    }

    void setData(@NotNull org.eclipse.jgit.revwalk.RevCommit commit, @NotNull RepoPath[] paths, long index, @NotNull GraphStyle style);

    void finish();

    void reset();

    void addParent(@NotNull CommitItem parent);

    // as addParent: the row leads to the item
    default void addItem(@NotNull CommitItem item) {
        addParent(item);
    }

    // links the item to the row, so that isLinkedTo holds for both (e.g. the commits a rebase involves)
    void attach(@NotNull CommitItem item);

    void setStashPair(@NotNull GitObjectId stash, @NotNull GitObjectId workTree);

    void setBranchItems(@NotNull List branchItems);

    void setSequence(long sequence);

    // the order of the row in the graph (higher comes first)
    default long getSequence() {
        return getTime();
    }

    default boolean isStash() {
        return getStash() != null;
    }

    // the branches and tags (BranchItem) pointing to the commit, as getRefs()
    @NotNull
    default List getBranchItems() {
        return getRefs();
    }

    // HEAD is on the commit
    default boolean isHead() {
        for (Object ref : getRefs()) {
            if (((BranchItem) ref).isHead()) {
                return true;
            }
        }
        return false;
    }
}
