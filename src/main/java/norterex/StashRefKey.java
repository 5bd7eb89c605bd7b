package norterex;

import org.jetbrains.annotations.NotNull;

// A stash entry of the branches view.
public class StashRefKey extends RefEntry {
    private final StashListEntry stashEntry;
    private final ObjectId2 stashId;

    public StashRefKey(@NotNull StashListEntry stashEntry, @NotNull ObjectId2 stashId) {
        this.stashEntry = stashEntry;
        this.stashId = stashId;
    }

    @NotNull
    public StashListEntry getStashEntry() {
        return stashEntry;
    }

    // the id of the stash commit
    @NotNull
    public ObjectId2 getStashId() {
        return stashId;
    }
}
