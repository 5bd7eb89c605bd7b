package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A ref of a repository (branch, remote branch, tag ...) and the commit it points to, as listed in the branches view
// and the log. Tags and stashes are subclasses that keep their own name and commit.
public class RefEntry {
    @Nullable
    private final Branch ref;
    @Nullable
    private final ObjectId2 commitId;

    public RefEntry(@NotNull Branch ref, @NotNull ObjectId2 commitId) {
        this.ref = ref;
        this.commitId = commitId;
    }

    // for subclasses that are no branch refs
    protected RefEntry() {
        this.ref = null;
        this.commitId = null;
    }

    // the ref as a branch (its full name); null for entries that are no branch refs
    @Nullable
    public Branch getRef() {
        return ref;
    }

    @Nullable
    public Branch getBranch() {
        return getRef();
    }

    @Nullable
    public ObjectId2 getCommitId() {
        return commitId;
    }

    // the commit the ref points to
    @Nullable
    public ObjectId2 getValue() {
        return getCommitId();
    }

    // the short name shown for the entry
    @NotNull
    public String getName() {
        return ref != null ? ref.getShortName() : String.valueOf(commitId);
    }

    @Override
    public String toString() {
        return getName();
    }
}
