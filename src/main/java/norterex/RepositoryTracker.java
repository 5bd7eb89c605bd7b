package norterex;

import org.jetbrains.annotations.NotNull;

// Tracks what is selected in a repositories view; the snapshot tells the selected repository or group.
public abstract class RepositoryTracker {
    private final java.util.List<Runnable> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    // told (on the UI thread) whenever the selection was computed again
    public void addListener(@NotNull Runnable listener) {
        listeners.add(listener);
    }

    // computes the selection again; subclasses compute theirs and then call this to tell the listeners
    public void refresh() {
        for (Runnable listener : listeners) {
            listener.run();
        }
    }

    @NotNull
    public abstract Target2 getStateSnapshot();
}
