package norterex;

import org.jetbrains.annotations.NotNull;

// The status of a file in the working tree, compared with the index.
public final class WorktreeStatus extends ChangeStatus<WorktreeState> {

    public WorktreeStatus(@NotNull WorktreeState state) {
        super(state);
    }
}
