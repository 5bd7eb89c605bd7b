package norterex;

import org.jetbrains.annotations.NotNull;

// A pull request end point whose commit id is known.
public final class CommitEndpoint implements CommitIdSource {
    private final GitObjectId commitId;

    public CommitEndpoint(@NotNull GitObjectId commitId) {
        this.commitId = commitId;
    }

    @NotNull
    public GitObjectId getCommitId() {
        return commitId;
    }

    @NotNull
    @Override
    public GitObjectId loadCommit() {
        return commitId;
    }

    @NotNull
    @Override
    public GitObjectId getObjectId() {
        return commitId;
    }

    // true if the given hash is this commit
    public boolean matches(@NotNull String hash) {
        return commitId.getName().equals(hash);
    }
}
