package norterex;

import org.jetbrains.annotations.NotNull;

// Listens to a Git command that fetches, merges or picks commits; records whether it ran into conflicts.
public class FetchCallback {
    private final FetchMode mode;
    private int conflicts;

    public FetchCallback(@NotNull FetchMode mode) {
        this.mode = mode;
    }

    @NotNull
    public FetchMode getMode() {
        return mode;
    }

    // called for each conflict the command reports
    public void onConflict() {
        conflicts++;
    }
}
