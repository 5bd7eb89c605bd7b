package norterex;

import org.jetbrains.annotations.NotNull;

// What loading a repository for the blame window gives: the repository and the commit its HEAD points to.
public final class BlameResultData {
    @NotNull
    private final RepoContext2 repository;
    @NotNull
    private final GitObjectId head;

    public BlameResultData(@NotNull RepoContext2 repository, @NotNull GitObjectId head) {
        this.repository = repository;
        this.head = head;
    }

    @NotNull
    public RepoContext2 getRepository() {
        return repository;
    }

    @NotNull
    public GitObjectId getHead() {
        return head;
    }
}
