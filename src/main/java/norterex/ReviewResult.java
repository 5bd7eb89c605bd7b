package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

// The review of a branch: the pull requests that bring it into the same base branch, combined - their heads,
// base head, tags and labels, and whether they are approved, merged, open or outdated against the local branch.
public final class ReviewResult {
    private final Branch branch;
    private final Branch base;
    private final List heads;
    private final List otherHeads;
    private final CommitId head;
    private final CommitId baseHead;
    private final List pullRequests;
    private final Tag tag;
    private final Tag otherTag;
    private final boolean approved;
    private final CommitId baseHeadOf;
    private final boolean matchingTag;
    private final boolean matchingLabels;
    private final boolean outdated;
    private final boolean missingBranch;
    private final boolean merged;
    private final boolean open;
    private final List labels;
    private final List tips;

    public ReviewResult(Branch branch, Branch base, List heads, List otherHeads, CommitId head, CommitId baseHead, List pullRequests,
                        Tag tag, Tag otherTag, boolean approved, CommitId baseHeadOf, boolean matchingTag, boolean matchingLabels,
                        boolean outdated, boolean missingBranch, boolean merged, boolean open, List labels, List tips) {
        this.branch = branch;
        this.base = base;
        this.heads = heads;
        this.otherHeads = otherHeads;
        this.head = head;
        this.baseHead = baseHead;
        this.pullRequests = pullRequests;
        this.tag = tag;
        this.otherTag = otherTag;
        this.approved = approved;
        this.baseHeadOf = baseHeadOf;
        this.matchingTag = matchingTag;
        this.matchingLabels = matchingLabels;
        this.outdated = outdated;
        this.missingBranch = missingBranch;
        this.merged = merged;
        this.open = open;
        this.labels = labels;
        this.tips = tips;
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
