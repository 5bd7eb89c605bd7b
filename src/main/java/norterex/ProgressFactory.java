package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

// Creates the progress trackers of a window's tools and tells its status bars when their progress changes.
public final class ProgressFactory {
    private final List<ProgressTracker> trackers = new CopyOnWriteArrayList<>();
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();

    // a tracker for the tool with the given id, e.g. "git-log"
    @NotNull
    public ProgressTracker create(@NotNull String id) {
        ProgressTracker tracker = new ProgressTracker(this);
        trackers.add(tracker);
        fireChanged(tracker);
        return tracker;
    }

    // the trackers of the open tools
    @NotNull
    public List<ProgressTracker> getTrackers() {
        return new ArrayList<>(trackers);
    }

    public void addListener(@NotNull ChangeListener listener) {
        listeners.add(listener);
    }

    void remove(@NotNull ProgressTracker tracker) {
        trackers.remove(tracker);
        fireChanged(tracker);
    }

    void fireChanged(@NotNull ProgressTracker tracker) {
        for (ChangeListener listener : listeners) {
            listener.notifyChanged(tracker);
        }
    }
}
