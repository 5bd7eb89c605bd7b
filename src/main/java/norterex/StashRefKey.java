package norterex;

import org.jetbrains.annotations.NotNull;

// A stash entry of the branches view.
public class StashRefKey extends RefEntry {
    private final StashListEntry stashEntry;
    private final GitObjectId stashId;

    public StashRefKey(@NotNull StashListEntry stashEntry, @NotNull GitObjectId stashId) {
        this.stashEntry = stashEntry;
        this.stashId = stashId;
    }

    @NotNull
    public StashListEntry getStashEntry() {
        return stashEntry;
    }

    // the id of the stash commit
    @NotNull
    public GitObjectId getStashId() {
        return stashId;
    }
}
