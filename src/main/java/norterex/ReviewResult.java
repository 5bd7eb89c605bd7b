package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

// The review of a branch: the pull requests that bring it into the same base branch, combined - their heads,
// base head, tags and labels, and whether they are approved, merged, open or outdated against the local branch.
public final class ReviewResult {
    private final List pullRequests;

    public ReviewResult(Branch branch, Branch base, List heads, List otherHeads, CommitId head, CommitId baseHead, List pullRequests,
                        Tag tag, Tag otherTag, boolean approved, CommitId baseHeadOf, boolean matchingTag, boolean matchingLabels,
                        boolean outdated, boolean missingBranch, boolean merged, boolean open, List labels, List tips) {
        this.pullRequests = pullRequests;
    }

    // the id of the first (leading) pull request of the review
    @NotNull
    public PullRequestId getId() {
        return ((PullRequest) pullRequests.get(0)).getId();
    }

    // the pull requests the review combines, the leading one first
    @NotNull
    public List getPullRequests() {
        return pullRequests;
    }
}
