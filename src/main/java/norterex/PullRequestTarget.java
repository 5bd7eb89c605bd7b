package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A Bitbucket Server repository as its info reads: id, name, clone URL and, for a fork, the repository it was forked from.
public final class PullRequestTarget {
    private final BitbucketRepoId repositoryId;
    @Nullable
    private final BitbucketRepoId origin;

    public PullRequestTarget(@NotNull BitbucketRepoId repositoryId, @NotNull String name, @NotNull CloneUrl cloneUrl, @Nullable BitbucketRepoId origin) {
        this.repositoryId = repositoryId;
        this.origin = origin;
    }

    @NotNull
    public BitbucketRepoId getRepositoryId() {
        return repositoryId;
    }

    // the repository this one was forked from (where its outgoing pull requests go); null if it is no fork
    @Nullable
    public BitbucketRepoId getRepository() {
        return origin;
    }
}
