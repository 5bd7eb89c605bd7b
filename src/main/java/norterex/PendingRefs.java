/*
 * Holds two multimaps, created empty. GraphLoader.buildState passes it the head commit and branch
 * data through validateEntry.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class PendingRefs
{
    private final MultiMap commitRefs;
    private final MultiMap branchRefs;

    public PendingRefs()
    {
        this.commitRefs = MultiMap.create();
        this.branchRefs = MultiMap.create();
    }

    public void validateEntry(@NotNull CommitId headCommitId, @NotNull BranchData response)
    {
    }
}
