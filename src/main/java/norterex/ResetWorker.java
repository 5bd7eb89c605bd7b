package norterex;

import org.jetbrains.annotations.NotNull;

// The choice of a reset dialog: the mode to reset with.
interface ResetWorker {
    @NotNull
    ResetMode getSelectedMode();
}
