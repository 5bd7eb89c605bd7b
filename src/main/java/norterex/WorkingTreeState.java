package norterex;

import org.jetbrains.annotations.Nullable;

// The state of a file (or, for DIRTY, of a whole working tree) compared to the index, as the commit
// dialog groups it; of() maps the detailed WorktreeState of a status entry to it.
public enum WorkingTreeState {
    UNCHANGED,
    MODIFIED,
    UNTRACKED,
    MISSING,
    IGNORED,
    CONFLICTING,
    DIRTY;

    @Nullable
    public static WorkingTreeState of(@Nullable WorktreeState state) {
        if (state == null) {
            return null;
        }
        switch (state) {
            case NONE:  // only staged: the row shows its index state
            case UNCHANGED:
            case UNMODIFIED:
            case SAME_AS_HEAD:
            case REMOVED:
                return UNCHANGED;
            case UNTRACKED:
            case UNVERSIONED:
                return UNTRACKED;
            case MISSING:
                return MISSING;
            case IGNORED:
            case IGNORED_DIRECTORY:
                return IGNORED;
            case CONFLICT:
                return CONFLICTING;
            default:
                return MODIFIED;
        }
    }

    // whether the working tree is locked against the Bisect items (no state is known to lock it)
    public boolean isLocked() {
        return false;
    }
}
