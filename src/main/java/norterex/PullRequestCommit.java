package norterex;

import org.jetbrains.annotations.NotNull;

// A commit of a pull request: the pull request and the id of the commit.
public final class PullRequestCommit {
    private final ObjectId2 commit;

    public PullRequestCommit(@NotNull ObjectId2 commit) {
        this.commit = commit;
    }

    @NotNull
    public ObjectId2 getCommit() {
        return commit;
    }
}
