package norterex;

import org.jetbrains.annotations.NotNull;

// A pull request end point whose commit id is known.
public final class CommitEndpoint implements CommitIdSource {
    private final ObjectId2 commitId;

    public CommitEndpoint(@NotNull ObjectId2 commitId) {
        this.commitId = commitId;
    }

    @NotNull
    public ObjectId2 getCommitId() {
        return commitId;
    }

    @NotNull
    @Override
    public ObjectId2 loadCommit() {
        return commitId;
    }

    @NotNull
    @Override
    public ObjectId2 getObjectId() {
        return commitId;
    }

    // true if the given hash is this commit
    public boolean matches(@NotNull String hash) {
        return commitId.getName().equals(hash);
    }
}
