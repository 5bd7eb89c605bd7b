/*
 * Runs as a head update callback that first checks out the local target branch. Only when
 * fast-forwarding was requested does it resolve the remote target branch and merge it into that
 * branch with JGit in fast-forward-only mode. The checkout must come first, because the merge
 * moves whichever branch is checked out. Any unsuccessful status, and any JGit error, ends the
 * update with an ApiException3.
 */
package norterex;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.MergeCommand;
import org.eclipse.jgit.api.MergeResult;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.jetbrains.annotations.NotNull;

// Checks out the local target branch of a pull request and, if chosen, fast-forwards it to the remote target branch.
final class IntegrationMerge implements HeadUpdateCallback {
    private final BranchRef2 targetBranch;
    private final boolean fastForward;
    private final BranchRef2 remoteTarget;

    IntegrationMerge(@NotNull IntegratePullRequestAction action, @NotNull BranchRef2 targetBranch, boolean fastForward, @NotNull BranchRef2 remoteTarget) {
        this.targetBranch = targetBranch;
        this.fastForward = fastForward;
        this.remoteTarget = remoteTarget;
    }

    @Override
    public void onHeadUpdate(@NotNull FetchMode fetchMode, @NotNull RepoHandle repo, @NotNull CancellationToken cancellation) throws ApiException {
        IntegratePullRequestAction.checkoutBranch(targetBranch, fetchMode, repo);
        if (!fastForward) {
            return;
        }
        GitObjectId commit = repo.getRepoContext().resolve(remoteTarget);
        if (commit == null) {
            throw new ApiException3("Remote target branch '" + remoteTarget.getName() + "' does not exist.");
        }
        try {
            // FF_ONLY refuses to make a merge commit: if the local branch has commits the remote
            // lacks, the status is not successful and the exception below is thrown.
            MergeResult result = Git.wrap(repo.getRepoContext().getRepository()).merge()
                    .include(ObjectIds.toHash(commit))
                    .setFastForward(MergeCommand.FastForwardMode.FF_ONLY)
                    .call();
            if (!result.getMergeStatus().isSuccessful()) {
                throw new ApiException3("Could not fast-forward '" + targetBranch.getName() + "' to '" + remoteTarget.getName() + "' (" + result.getMergeStatus() + ").");
            }
            // Reports for example "main: FAST_FORWARD", or ALREADY_UP_TO_DATE, which also counts
            // as success.
            fetchMode.onMessage(targetBranch.getShortName() + ": " + result.getMergeStatus());
        } catch (GitAPIException e) {
            throw new ApiException3(e);
        }
    }
}
