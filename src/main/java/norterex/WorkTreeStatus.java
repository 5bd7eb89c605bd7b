package norterex;

import org.jetbrains.annotations.NotNull;

// Working tree status of a file (its state) and of the index it was read from:
// dirty when the index is older than the files it describes, rebuilding while Git rewrites it.
public final class WorkTreeStatus {
    private final WorktreeState state;
    private final boolean dirty;
    private final boolean rebuilding;

    public WorkTreeStatus(@NotNull WorktreeState state, boolean dirty, boolean rebuilding) {
        this.state = state;
        this.dirty = dirty;
        this.rebuilding = rebuilding;
    }

    @NotNull
    public WorktreeState getState() {
        return state;
    }

    public boolean isDirty() {
        return dirty;
    }

    public boolean isRebuilding() {
        return rebuilding;
    }

    @Override
    public String toString() {
        return state + (dirty ? " (dirty)" : "") + (rebuilding ? " (rebuilding)" : "");
    }
}
