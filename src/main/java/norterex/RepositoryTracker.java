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

    // tells the listeners that what the view shows changed (e.g. its view options) without computing the selection again
    public void notifyChanged() {
        for (Runnable listener : listeners) {
            listener.run();
        }
    }

    @NotNull
    public abstract RepoListSelection getStateSnapshot();

    private boolean busy;

    // whether a background load of the view is running (the view shows its wait panel meanwhile)
    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    private boolean locked;

    // whether the view's window is locked to its repositories (none may be added or moved to another window)
    public boolean isLocked() {
        return locked;
    }

    private boolean active;

    // whether the view of the selection is the active one of its window
    public boolean isActive() {
        return active;
    }
}
