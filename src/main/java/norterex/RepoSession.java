package norterex;

import org.jetbrains.annotations.NotNull;

// A repository opened for reading, e.g. by a log: gives the JGit access to it.
public final class RepoSession {
    private final RepoAccess repository;

    public RepoSession(@NotNull RepoAccess repository) {
        this.repository = repository;
    }

    @NotNull
    public RepoAccess getRepository() {
        return repository;
    }
}
