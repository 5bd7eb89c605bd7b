package norterex;

import org.jetbrains.annotations.NotNull;

// A commit of a pull request: the pull request and the id of the commit.
public final class PullRequestCommit {
    private final GitObjectId commit;

    public PullRequestCommit(@NotNull GitObjectId commit) {
        this.commit = commit;
    }

    @NotNull
    public GitObjectId getCommit() {
        return commit;
    }
}
