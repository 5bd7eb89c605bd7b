package norterex;

import org.jetbrains.annotations.NotNull;

// A pull request as seen from one repository: incoming (its destination) or outgoing (its source); as a list entry
// (the log's pull requests) it is the pull request, incoming as its source side (isSource).
public final class PullRequestEntry extends PullRequest {
    private final RepoRef repository;
    private final boolean incoming;
    private final PullRequest pullRequest;

    private PullRequestEntry(@NotNull RepoRef repository, boolean incoming, @NotNull PullRequest pullRequest) {
        super(pullRequest.getNumber(), pullRequest.getDestination(), pullRequest.getSource(), pullRequest.getCreated(), pullRequest.getAuthorId(),
              pullRequest.getTitle(), pullRequest.getDescription(), pullRequest.getAssignees());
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

    // the repository it is listed for (a fork's pull request into its upstream is its own there, not one from another)
    @NotNull
    @Override
    public RepositoryHandle getRepositoryHandle() {
        return repository;
    }

    @Override
    public boolean isSource() {
        return incoming;
    }

    @NotNull
    @Override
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
