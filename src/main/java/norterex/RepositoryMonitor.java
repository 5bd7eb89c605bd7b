package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

// Tracks whether the user is working with the application (a window active), so background work can pause
// while the application is unused.
// Listeners are told when the application becomes active again (background state is then refreshed).
public final class RepositoryMonitor implements JobExecutor {
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean active = true;

    @Override
    public void addListener(@NotNull Runnable listener) {
        listeners.add(listener);
    }

    public boolean isActive() {
        return active;
    }

    // an operation: nothing keeps its time
    public void notifyActivity() {
    }
}
