package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// An entry that can be offered as commit message suggestion: a file (by name) with its index, working tree
// and submodule status, so a status filter can decide whether it counts.
public interface CommitEntry {
    @Nullable
    IndexStatus getRef();

    @Nullable
    WorktreeStatus getState();

    @Nullable
    SubmoduleState getFlags();

    @NotNull
    String getName();
}
