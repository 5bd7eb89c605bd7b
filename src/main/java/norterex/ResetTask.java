package norterex;

import org.jetbrains.annotations.NotNull;

// The choices of the reset dialog of the log: the commit to reset to, the mode, and whether to fetch first.
interface ResetTask extends ResetWorker {
    @NotNull
    GitObjectId getSelectedCommit();

    boolean isFetchSelected();
}
