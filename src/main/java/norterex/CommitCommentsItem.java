package norterex;

import org.jetbrains.annotations.NotNull;

// The comments of a pull request's commit in the details view; modifiable when the commit's title may be edited.
public final class CommitCommentsItem implements DetailItem {
    private final PullRequestInfo info;
    private final boolean modifiable;

    public CommitCommentsItem(@NotNull PullRequestInfo info, boolean modifiable) {
        this.info = info;
        this.modifiable = modifiable;
    }

    @NotNull
    public PullRequestInfo getInfo() {
        return info;
    }

    public boolean isModifiable() {
        return modifiable;
    }
}
