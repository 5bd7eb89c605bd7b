package norterex;

import org.jetbrains.annotations.NotNull;

// Reads the details of commits from the repository a BlameLoader opened.
public final class BlameReader {
    @NotNull
    private final RepoContext2 repository;

    BlameReader(@NotNull RepoContext2 repository) {
        this.repository = repository;
    }

    @NotNull
    public RepoContext2 getRepository() {
        return repository;
    }

    @NotNull
    public CommitDescriptor read(@NotNull CommitId commit) {
        return repository.getCommit(commit);
    }
}
