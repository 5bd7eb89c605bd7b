/*
 * Holds a pull request action and a target branch, and on a head-update callback checks that
 * branch out through the action's static checkout helper, ignoring cancellation.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class HeadUpdater implements HeadUpdateCallback {
    final IntegratePullRequestAction owner;
    final BranchRef2 head;

    HeadUpdater(IntegratePullRequestAction action, BranchRef2 branchRef) {
        owner = action;
        head = branchRef;
    }

    public void onHeadUpdate(@NotNull FetchMode fetchMode, @NotNull RepoHandle repo, @NotNull CancellationToken cancellation) throws ApiException {
        IntegratePullRequestAction.checkoutBranch(head, fetchMode, repo);
    }
}
