package norterex;

import com.miratra.sc.markdown.LinkResolver;

import org.jetbrains.annotations.NotNull;

// A commit of a pull request below the pull request in the branches view, holding the line comments made on it.
public final class LineCommentRef implements BranchRef {
    private final PullRequestCommit commit;
    private final PullRequest pullRequest;

    public LineCommentRef(@NotNull PullRequestCommit commit, @NotNull PullRequest pullRequest, @NotNull LinkResolver options) {
        this.commit = commit;
        this.pullRequest = pullRequest;
    }

    @Override
    public String getName() {
        return commit.getCommit().getName().substring(0, 7);
    }

    @Override
    public String getLocation() {
        return PullRequestProvider.pullRequestsNode.getLocation() + pullRequest.getNumber() + "/" + commit.getCommit().getName();
    }

    @Override
    public String toString() {
        return getName();
    }
}
