package norterex;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

// The working tree state of a file or submodule entry of the status, as the actions on it check it.
public enum NodeState {
    UNMODIFIED,
    MODIFIED,
    ADDED,
    DELETED,
    RENAMED,
    COPIED,
    UNMERGED,
    UNTRACKED,
    IGNORED,
    MISSING;

    // the unmodifiable set of the given states
    @NotNull
    public static Set<NodeState> of(@NotNull NodeState... states) {
        EnumSet<NodeState> set = EnumSet.noneOf(NodeState.class);
        Collections.addAll(set, states);
        return Collections.unmodifiableSet(set);
    }
}
