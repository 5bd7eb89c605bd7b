package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A commit row of the graph.
public interface CommitItem {
    // The stash this commit belongs to, or null.
    @Nullable
    ObjectId2 getStash();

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
    ObjectId2 getId();

    // The node of the commit in the graph, with its edges.
    @NotNull
    GraphVertex getVertex();

    // The parent commit rows (CommitItem), first parent first.
    @NotNull
    List getParents();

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

    // The full message and its first line; null while the commit is not loaded.
    @Nullable
    String getMessage();

    @Nullable
    String getSummary();

    // The id of the loaded commit, null while it is not loaded.
    @Nullable
    ObjectId2 getLoadedId();

    // The ids (ObjectId2) of the parent commits, also of those not shown in the graph.
    @NotNull
    List getParentIds();

    // The child commit rows (CommitItem).
    @NotNull
    List getChildren();
}
