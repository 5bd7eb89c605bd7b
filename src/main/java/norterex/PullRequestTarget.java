package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A Bitbucket Server repository as its info reads: id, name, clone URL and, for a fork, the repository it was forked from.
public final class PullRequestTarget {
    private final RepositoryId2 repositoryId;
    @Nullable
    private final RepositoryId2 origin;

    public PullRequestTarget(@NotNull RepositoryId2 repositoryId, @NotNull String name, @NotNull CloneUrl cloneUrl, @Nullable RepositoryId2 origin) {
        this.repositoryId = repositoryId;
        this.origin = origin;
    }

    @NotNull
    public RepositoryId2 getRepositoryId() {
        return repositoryId;
    }

    // the repository this one was forked from (where its outgoing pull requests go); null if it is no fork
    @Nullable
    public RepositoryId2 getRepository() {
        return origin;
    }
}
