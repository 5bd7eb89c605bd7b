package norterex;

import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

// Kind of change of a file entry (Index vs. HEAD, or working tree vs. Index).
public enum ChangeKind {
    UNMODIFIED,
    UNCHANGED,
    MODIFIED,
    ADDED,
    DELETED,
    REMOVED,
    RENAMED,
    CONFLICTED,
    UNTRACKED,
    IGNORED,
    SUBMODULE;

    public static Set setOf(ChangeKind... kinds) {
        return of(kinds);
    }

    // the kind of a working tree change (a missing file counts as removed); null for a state that is no change kind
    @Nullable
    public static ChangeKind ofWorktree(@Nullable WorktreeState state) {
        if (state == WorktreeState.MISSING) {
            return REMOVED;
        }
        if (state == WorktreeState.TYPE_CHANGED) {
            return MODIFIED;  // as git commit and git stash take a type change
        }
        for (ChangeKind kind : values()) {
            if (state != null && kind.name().equals(state.name())) {
                return kind;
            }
        }
        return null;
    }

    public static Set of(ChangeKind... kinds) {
        Set<ChangeKind> set = EnumSet.noneOf(ChangeKind.class);
        for (ChangeKind kind : kinds) {
            set.add(kind);
        }
        return set;
    }

    // true for a real change, false for none or an unchanged entry
    public static boolean isModified(@Nullable ChangeKind kind) {
        return kind != null && kind != UNMODIFIED && kind != UNCHANGED && kind != IGNORED;
    }

    public static boolean isChanged(@Nullable ChangeKind kind) {
        return isModified(kind);
    }
}
