package norterex;

import org.eclipse.jgit.api.MergeCommand;
import org.jetbrains.annotations.NotNull;

// Tells how a branch would be merged into another in a repository, honouring merge.ff=false.
final class MergeModePlanner {
    private final RepoContext2 repo;

    private MergeModePlanner(@NotNull RepoContext2 repo) {
        this.repo = repo;
    }

    @NotNull
    static MergeModePlanner of(@NotNull RepoContext2 repo) {
        return new MergeModePlanner(repo);
    }

    // FAST_FORWARD when target is contained in source (and fast-forwards are allowed), else MERGE
    @NotNull
    MergeMode plan(@NotNull BranchRef2 source, @NotNull BranchRef2 target) throws ApiException3 {
        if (repo.getConfig().getEnum(MergeCommand.FastForwardMode.Merge.values(), "merge", null, "ff", MergeCommand.FastForwardMode.Merge.TRUE) == MergeCommand.FastForwardMode.Merge.FALSE) {  // true, false or only
            return MergeMode.MERGE;
        }
        return CommitWalker.isAncestor(source, target, repo, CancellationToken.NEVER) ? MergeMode.FAST_FORWARD : MergeMode.MERGE;
    }
}
