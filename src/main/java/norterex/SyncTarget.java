package norterex;

import org.eclipse.jgit.lib.BranchConfig.BranchRebaseMode;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// What a repository is synchronized with: the remote, the current branch and its upstream (null: the branch of the same
// name), and how to pull.
final class SyncTarget {
    private final RemoteEntry remote;
    private final BranchRef2 branch;
    private final BranchRebaseMode pullMode;

    SyncTarget(@NotNull RemoteEntry remote, @NotNull BranchRef2 branch, @Nullable BranchRef2 trackedBranch, @Nullable BranchRebaseMode pullMode) {
        this.remote = remote;
        this.branch = branch;
        this.pullMode = pullMode;
    }

    @NotNull
    String getRemoteName() {
        return remote.getName();
    }

    @NotNull
    BranchRef2 getBranch() {
        return branch;
    }

    // the branch's name on the remote: that of its upstream in the config (the tracked branch's name is the fetch
    // refspec's, e.g. team/master for +refs/heads/*:refs/remotes/origin/team/*)
    @NotNull
    String getRemoteBranchName(@NotNull org.eclipse.jgit.lib.Config config) {
        String merge = config.getString("branch", Repository.shortenRefName(branch.getFullName()), "merge");
        return Repository.shortenRefName(merge != null ? merge : branch.getFullName());
    }

    @Nullable
    BranchRebaseMode getPullMode() {
        return pullMode;
    }
}
