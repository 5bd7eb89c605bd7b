package norterex;

import org.jetbrains.annotations.Nullable;

// The SVN revisions a commit cherry-picks (as recorded in its message), if any.
public final class CherryPickInfo {
    private final RevSet revisions;

    private CherryPickInfo(@Nullable RevSet revisions) {
        this.revisions = revisions;
    }

    public static CherryPickInfo of(@Nullable RevSet revisions) {
        return new CherryPickInfo(revisions);
    }

    public static CherryPickInfo fromRevisions(@Nullable RevSet revisions) {
        return new CherryPickInfo(revisions);
    }

    @Nullable
    public RevSet getRevisions() {
        return revisions;
    }
}
