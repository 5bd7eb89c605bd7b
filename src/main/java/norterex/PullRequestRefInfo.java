package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// What the review provider registers for a commit of a pull request: the pull request and the commit.
public final class PullRequestRefInfo implements CommitSource {
    private final PullRequest pullRequest;
    @Nullable
    private final CommitDescriptor commit;

    public PullRequestRefInfo(@NotNull PullRequest pullRequest, @Nullable CommitDescriptor commit) {
        this.pullRequest = pullRequest;
        this.commit = commit;
    }

    @NotNull
    public PullRequest getPullRequest() {
        return pullRequest;
    }

    @Override
    public CommitSnapshot getCommitSource() {
        return CommitSourceType.REVIEW;
    }

    @Override
    public boolean isReady() {
        return commit != null;
    }
}
