package norterex;

import org.jetbrains.annotations.NotNull;

// Tracks what is selected in a repositories view; the snapshot tells the selected repository or group.
public abstract class RepositoryTracker {
    @NotNull
    public abstract Target2 getStateSnapshot();
}
