package norterex;

import org.jetbrains.annotations.NotNull;

// A pull request as fetched into the local repository (refs/pulls/<id>): the fetched merge commit, its ref
// and the pull request's head commit (second parent of the merge commit).
public final class RemoteUser {
    private final Long id;
    private final GitObjectId commit;
    private final BranchRef2 branch;
    private final GitObjectId headCommit;

    public RemoteUser(@NotNull Long id, @NotNull GitObjectId commit, @NotNull BranchRef2 branch, @NotNull GitObjectId headCommit) {
        this.id = id;
        this.commit = commit;
        this.branch = branch;
        this.headCommit = headCommit;
    }

    @NotNull
    public Long getId() {
        return id;
    }

    public long getIndex() {
        return id;
    }

    public long getPullRequestId() {
        return id;
    }

    // the local ref the pull request is fetched to, named by its number (refs/pulls/<number>)
    @NotNull
    public BranchRef2 getNumber() {
        return branch;
    }

    // the fetched merge commit
    @NotNull
    public GitObjectId getCommit() {
        return commit;
    }

    @NotNull
    public BranchRef2 getBranch() {
        return branch;
    }

    // the head commit of the pull request
    @NotNull
    public GitObjectId getObjectId() {
        return headCommit;
    }

    @NotNull
    public GitObjectId getCommitId() {
        return headCommit;
    }

    @NotNull
    public GitObjectId getEndpoint() {
        return headCommit;
    }

    // the fetched merge commit, by which PullRequestCommenter looks the pull request up (it checks its two parents)
    @NotNull
    public GitObjectId getKey() {
        return commit;
    }

    @NotNull
    public String getName() {
        return headCommit.getName();
    }

    @NotNull
    public String getLogin() {
        return headCommit.getName();
    }
}
