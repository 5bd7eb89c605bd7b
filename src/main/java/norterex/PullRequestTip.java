package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The tip commit of an open pull request, with the head of the base branch it was compared against (if known).
public final class PullRequestTip {
    private final PullRequest pullRequest;
    private final CommitId commit;

    private PullRequestTip(@NotNull PullRequest pullRequest, @NotNull CommitId commit) {
        this.pullRequest = pullRequest;
        this.commit = commit;
    }

    // null if the pull request has no tip (it is not open any more)
    @Nullable
    public static PullRequestTip create(@NotNull PullRequest pullRequest, @Nullable CommitId baseHead) {
        CommitId tip = pullRequest.getTip();
        return tip != null ? new PullRequestTip(pullRequest, tip) : null;
    }

    @NotNull
    public CommitId getCommit() {
        return commit;
    }

    // the ref of the pull request's source branch, which the tip is the head of
    @NotNull
    public GitRef getRef() {
        return new GitRef(pullRequest.getSource().getBranch().getName());
    }
}
