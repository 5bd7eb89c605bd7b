package norterex;

import org.jetbrains.annotations.NotNull;

// A pull request as seen from one repository: incoming (its destination) or outgoing (its source).
public final class PullRequestEntry {
    private final RepoRef repository;
    private final boolean incoming;
    private final PullRequest pullRequest;

    private PullRequestEntry(@NotNull RepoRef repository, boolean incoming, @NotNull PullRequest pullRequest) {
        this.repository = repository;
        this.incoming = incoming;
        this.pullRequest = pullRequest;
    }

    @NotNull
    public static PullRequestEntry create(@NotNull RepoRef repository, boolean incoming, @NotNull PullRequest pullRequest) {
        return new PullRequestEntry(repository, incoming, pullRequest);
    }

    @NotNull
    public RepoRef getRepository() {
        return repository;
    }

    public boolean isIncoming() {
        return incoming;
    }

    @NotNull
    public PullRequest getPullRequest() {
        return pullRequest;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PullRequestEntry && ((PullRequestEntry) o).repository.equals(repository)
               && ((PullRequestEntry) o).incoming == incoming && ((PullRequestEntry) o).pullRequest.equals(pullRequest);
    }

    @Override
    public int hashCode() {
        return (repository.hashCode() * 31 + pullRequest.hashCode()) * 2 + (incoming ? 1 : 0);
    }
}
