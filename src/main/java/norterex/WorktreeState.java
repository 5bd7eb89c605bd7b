package norterex;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

// State of a file in the working tree, compared with the index.
public enum WorktreeState {
    // no working-tree side (an entry that only compares HEAD with the Index)
    NONE(""),
    UNCHANGED("Unchanged"),
    UNMODIFIED("Unmodified"),
    SAME_AS_HEAD("WT as HEAD"),
    MODIFIED("Modified"),
    ADDED("Added"),
    REMOVED("Removed"),
    MISSING("Missing"),
    RENAMED("Renamed"),
    CONFLICT("Conflict"),
    TYPE_CHANGED("Type Changed"),
    UNTRACKED("Untracked"),
    UNVERSIONED("Unversioned"),
    IGNORED("Ignored"),
    IGNORED_DIRECTORY("Ignored Directory"),
    SKIPPED("Skipped"),
    SUBMODULE("Submodule"),
    UNREADABLE("Unreadable");

    public static final Set<WorktreeState> ALL = Collections.unmodifiableSet(EnumSet.complementOf(EnumSet.of(NONE)));

    private final String displayName;

    WorktreeState(String displayName) {
        this.displayName = displayName;
    }

    // No change in the working tree (a missing state counts as clean).
    public static boolean isClean(@Nullable WorktreeState state) {
        return state == null || state == NONE || state == UNCHANGED || state == UNMODIFIED || state == SAME_AS_HEAD;
    }

    // The working tree file differs from the index in content.
    public static boolean isModified(@Nullable WorktreeState state) {
        return state == MODIFIED || state == ADDED || state == REMOVED || state == RENAMED || state == CONFLICT;
    }

    // not under version control (untracked or unversioned)
    public static boolean isUnversioned(@Nullable WorktreeState state) {
        return state == UNTRACKED || state == UNVERSIONED;
    }

    // Unchanged; when sameAsHeadCounts, a file that was changed back to HEAD counts as unchanged too.
    public static boolean isUnchanged(@Nullable WorktreeState state, boolean sameAsHeadCounts) {
        return state == UNCHANGED || state == UNMODIFIED || (sameAsHeadCounts && state == SAME_AS_HEAD);
    }

    @Override
    public String toString() {
        return displayName;
    }
}
