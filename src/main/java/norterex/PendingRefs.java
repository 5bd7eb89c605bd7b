package norterex;

import org.jetbrains.annotations.NotNull;

final class PendingRefs
{
    private final RefMultiMap commitRefs;
    private final RefMultiMap branchRefs;

    public PendingRefs()
    {
        this.commitRefs = RefMultiMap.create();
        this.branchRefs = RefMultiMap.create();
    }

    public void validateEntry(@NotNull CommitId headCommitId, @NotNull RefData response)
    {
    }
}
