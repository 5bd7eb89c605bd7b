/*
 * Immutable holder of a Mercurial tag's name, its commit id and whether it is local rather than
 * global. isLocal tells which of the two kinds the tag is.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// A Mercurial tag: global (in .hgtags) or local.
public final class HgTag {
    private final RefName name;
    private final GitObjectId commitId;
    private final boolean local;

    public HgTag(@NotNull RefName name, @NotNull GitObjectId commitId, boolean local, int rank) {
        this.name = name;
        this.commitId = commitId;
        this.local = local;
    }

    @NotNull
    public RefName getName() {
        return name;
    }

    @NotNull
    public GitObjectId getCommitId() {
        return commitId;
    }

    public boolean isLocal() {
        return local;
    }
}
