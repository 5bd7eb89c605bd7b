package norterex;

import org.jetbrains.annotations.Nullable;

// State of a submodule in the working tree of its parent repository.
public enum SubmoduleState {
    UNCHANGED("Unchanged"),
    MODIFIED("Modified"),
    // marked by the user (e.g. skip-worktree or assume-unchanged set in the Index)
    FLAGGED("Flagged"),
    NEW_COMMITS("New Commits"),
    DETACHED_HEAD("Detached HEAD"),
    OUTDATED("Outdated"),
    NOT_INITIALIZED("Not Initialized"),
    // its clone comes from another URL than the one declared for it
    URL_MISMATCH("URL Mismatch"),
    NOT_CHECKED_OUT("Not Checked Out"),
    MISSING("Missing"),
    TYPE_CHANGED("Type Changed"),
    UNTRACKED("Untracked"),
    IGNORED("Ignored"),
    IGNORED_DIRECTORY("Ignored Directory");

    private final String displayName;

    SubmoduleState(String displayName) {
        this.displayName = displayName;
    }

    // Nothing to commit for the submodule; with uninitializedIsClean a submodule that was never initialized counts as clean.
    public static boolean isClean(@Nullable SubmoduleState state, boolean uninitializedIsClean) {
        return state == null || state == UNCHANGED
                || (uninitializedIsClean && (state == NOT_INITIALIZED || state == NOT_CHECKED_OUT));
    }

    @Override
    public String toString() {
        return displayName;
    }
}
