/*
 * Contract for deciding whether a change passes and whether filtering is on.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

public interface Filter {
    boolean matches(@Nullable IndexStatus indexStatus, @Nullable WorktreeStatus worktreeStatus, @Nullable SubmoduleState submoduleState);

    boolean isEnabled();
}
