package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The version of a file to read: the Index, HEAD, or the file in a given commit.
public final class Revision {
    public static final Revision INDEX = new Revision("Index", null);
    public static final Revision HEAD = new Revision("HEAD", null);

    private final String name;
    private final GitObjectId commitId;

    private Revision(@NotNull String name, @Nullable GitObjectId commitId) {
        this.name = name;
        this.commitId = commitId;
    }

    @NotNull
    public static Revision of(@NotNull GitObjectId commitId) {
        return new Revision(commitId.getName(), commitId);
    }

    // The commit, or null for the Index and HEAD.
    @Nullable
    public GitObjectId getCommitId() {
        return commitId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Revision && name.equals(((Revision) o).name) && Objects.equals(commitId, ((Revision) o).commitId);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }

    // the revision as a ref name (HEAD, Index, or the commit id)
    @NotNull
    public BranchRef2 getBranch() {
        return new BranchRef2(name);
    }
}
