package norterex;

import org.jetbrains.annotations.Nullable;

// State of a diff entry on the working tree side (a submodule or a file compared with the Index).
public enum DiffState {
    UNCHANGED,
    MODIFIED,
    FLAGGED,
    UNTRACKED,
    IGNORED;

    // whether the state means "nothing to commit"; untracked counts as clean when ignoreUntracked is set
    public static boolean isClean(@Nullable DiffState state, boolean ignoreUntracked) {
        if (state == null || state == UNCHANGED || state == IGNORED) {
            return true;
        }
        return ignoreUntracked && state == UNTRACKED;
    }
}
