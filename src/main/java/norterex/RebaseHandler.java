package norterex;

import org.jetbrains.annotations.NotNull;

// Runs one step of an ongoing rebase (continue, skip or abort) in the repository with JGit.
public abstract class RebaseHandler {
    protected final RepoModel repo;
    protected final RebaseOptions options;

    protected RebaseHandler(@NotNull RepoModel repo, @NotNull RebaseOptions options) {
        this.repo = repo;
        this.options = options;
    }
}
