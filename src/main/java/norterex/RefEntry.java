package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A ref of a repository (branch, remote branch, tag ...) and the commit it points to, as listed in the branches view
// and the log. Tags and stashes are subclasses that keep their own name and commit.
public class RefEntry {
    @Nullable
    private final Branch ref;
    @Nullable
    private final GitObjectId commitId;
    // set for the refs of a Mercurial log: kind, name and local revision number
    @Nullable
    private final RefType type;
    @Nullable
    private final RefName refName;
    // a Mercurial ref marked as the working copy's head, and one of the current branch or bookmark
    private final boolean head;

    public RefEntry(@NotNull Branch ref, @NotNull GitObjectId commitId) {
        this(ref, commitId, null, null, -1);
    }

    public RefEntry(@NotNull RefType type, @NotNull RefName refName, @NotNull GitObjectId commitId, int revision) {
        this(null, commitId, type, refName, revision);
    }

    private RefEntry(@Nullable Branch ref, @Nullable GitObjectId commitId, @Nullable RefType type, @Nullable RefName refName, int revision) {
        this(ref, commitId, type, refName, type == RefType.head, false);
    }

    // a Mercurial ref of the log's ref index, with its head and current flags
    public RefEntry(@NotNull RefName refName, @NotNull GitObjectId commitId, @NotNull RefType type, boolean head, boolean current) {
        this(null, commitId, type, refName, head, current);
    }

    private RefEntry(@Nullable Branch ref, @Nullable GitObjectId commitId, @Nullable RefType type, @Nullable RefName refName, boolean head, boolean current) {
        this.ref = ref;
        this.commitId = commitId;
        this.type = type;
        this.refName = refName;
        this.head = head;
    }

    // for subclasses that are no branch refs
    protected RefEntry() {
        this(null, null, null, null, -1);
    }

    // the kind of a Mercurial ref, null for others
    @Nullable
    public RefType getType() {
        return type;
    }

    // a Mercurial ref of the working copy's head
    public boolean isHead() {
        return head;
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
    public GitObjectId getCommitId() {
        return commitId;
    }

    // the commit the ref points to
    @Nullable
    public GitObjectId getValue() {
        return getCommitId();
    }

    // the short name shown for the entry
    @NotNull
    public String getName() {
        if (refName != null) {
            return refName.getName();
        }
        return ref != null ? ref.getShortName() : String.valueOf(commitId);
    }

    @Override
    public String toString() {
        return getName();
    }
}
