package norterex;

import org.jetbrains.annotations.Nullable;

// A row of a Mercurial log graph: one standing for a commit, or for a ref (getRefName) that has none.
interface HgNode {
    @Nullable
    default String getRefName() {
        return ((CommitNode) this).refName;
    }
}
