package norterex;

import org.jetbrains.annotations.NotNull;

// Creates the missing local target branch of a pull request from its remote branch and checks it out.
final class BranchCreator implements HeadUpdateCallback {
    private final BranchRef2 remoteBranch;
    private final BranchRef2 localBranch;

    BranchCreator(@NotNull IntegratePullRequestAction action, @NotNull BranchRef2 remoteBranch, @NotNull BranchRef2 localBranch) {
        this.remoteBranch = remoteBranch;
        this.localBranch = localBranch;
    }

    @Override
    public void onHeadUpdate(@NotNull FetchMode fetchMode, @NotNull RepoHandle repo, @NotNull CancellationToken cancellation) throws ApiException {
        repo.getCheckout().checkout(remoteBranch, localBranch.getShortName(), false, false, false, fetchMode, ProgressListener.NONE);
    }
}
