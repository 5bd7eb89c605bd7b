package norterex;

import org.eclipse.jgit.lib.RepositoryState;
import org.jetbrains.annotations.NotNull;

// The opened repository of a RepositoryOpener together with its state (merging, rebasing...).
public final class CommentsResult {
    private final RepoContext2 context;
    private final RepoContext2 repository;
    private final RepositoryState state;

    public CommentsResult(@NotNull RepoContext2 context, @NotNull RepoContext2 repository, @NotNull RepositoryState state) {
        this.context = context;
        this.repository = repository;
        this.state = state;
    }

    @NotNull
    public RepoContext2 getContext() {
        return context;
    }

    @NotNull
    public RepoContext2 getRepository() {
        return repository;
    }

    @NotNull
    public RepositoryState getState() {
        return state;
    }
}
