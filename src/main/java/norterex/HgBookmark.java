package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A Mercurial bookmark and the changeset it points to (null if unknown).
public final class HgBookmark {
    private final RefName name;
    @Nullable
    private final ObjectId2 commitId;
    private final int rank;

    public HgBookmark(@NotNull RefName name, @Nullable ObjectId2 commitId, int rank) {
        this.name = name;
        this.commitId = commitId;
        this.rank = rank;
    }

    @NotNull
    public RefName getName() {
        return name;
    }

    @Nullable
    public ObjectId2 getCommitId() {
        return commitId;
    }

    public int getRank() {
        return rank;
    }
}
