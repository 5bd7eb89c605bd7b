package norterex;

import org.jetbrains.annotations.NotNull;

// A tag entry of the branches view: the tag name and the commit it points to.
public class TagRefKey extends RefEntry {
    private final String name;
    private final GitObjectId commitId;

    public TagRefKey(@NotNull String name, @NotNull GitObjectId commitId) {
        this.name = name;
        this.commitId = commitId;
    }

    @NotNull
    public String getName() {
        return name;
    }

    @NotNull
    public GitObjectId getCommitId() {
        return commitId;
    }

    @Override
    public String toString() {
        return name;
    }
}
