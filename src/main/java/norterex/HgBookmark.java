package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A Mercurial bookmark and the changeset it points to (null if unknown).
public final class HgBookmark {
    private final RefName name;
    @Nullable
    private final GitObjectId commitId;

    public HgBookmark(@NotNull RefName name, @Nullable GitObjectId commitId, int rank) {
        this.name = name;
        this.commitId = commitId;
    }

    @NotNull
    public RefName getName() {
        return name;
    }

    @Nullable
    public GitObjectId getCommitId() {
        return commitId;
    }
}
