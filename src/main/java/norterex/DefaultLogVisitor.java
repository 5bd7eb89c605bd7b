package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The visitor of a log without hosting providers: adds no commits, refs or categories.
public final class DefaultLogVisitor implements LogVisitor {
    @Override
    public boolean accept(@NotNull RootSelection rootSelection, @NotNull LoadTarget refSnapshot, @NotNull ClientSession session,
                          boolean isfiltered) {
        return false;
    }

    @Override
    public void onChange(@NotNull RootSelection rootSelection, @NotNull CommitGraph graph) {
        // no refs of its own to add to the graph
    }

    @Nullable
    @Override
    public RefKey findRef(@NotNull BranchRef ref) {
        return null;
    }

    @Nullable
    @Override
    public RefCategory2 findCommit(@NotNull RefGroupKey commitId) {
        return null;
    }
}
