package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A Mercurial bookmark and the changeset it points to (null if unknown).
public final class HgBookmark {
    private final RefName name;
    @Nullable
    private final ObjectId2 commitId;

    public HgBookmark(@NotNull RefName name, @Nullable ObjectId2 commitId, int rank) {
        this.name = name;
        this.commitId = commitId;
    }

    @NotNull
    public RefName getName() {
        return name;
    }

    @Nullable
    public ObjectId2 getCommitId() {
        return commitId;
    }
}
