package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Decides which refs and branch groups a branch selection shows, and applies its choice to the log's roots.
public interface BranchFilter {
    boolean acceptsRef(@NotNull CommitRef ref);

    // null: no opinion about the group
    @Nullable
    Boolean acceptsCommit(@NotNull RefGroupKey key);

    boolean acceptsBranch(@NotNull RefGroupKey key);

    void apply(@NotNull RootChanges changes);
}
