package norterex;

import org.jetbrains.annotations.NotNull;

// Factories for the small adapters that connect command output to its receivers.
public final class ItemOf {
    @NotNull
    public static LineLogger create(@NotNull LineCallback callback) {
        return new LineLogger(callback);
    }

    // logs a command and its output to the listener (e.g. the output of a task)
    @NotNull
    public static LineLogger of(@NotNull FetchMode listener) {
        return create(new LineCallback(listener));
    }
}
