package norterex;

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
}
