package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

// Tracks whether the user is working with the application (a window active) and when the
// last user activity happened, so background work can pause while the application is unused.
// Listeners are told when the application becomes active again (background state is then refreshed).
public final class RepositoryMonitor implements JobExecutor {
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean active = true;
    private volatile long lastActivity = System.currentTimeMillis();

    public void setActive(boolean active) {
        boolean reactivated = active && !this.active;
        this.active = active;
        if (active) {
            lastActivity = System.currentTimeMillis();
        }
        if (reactivated) {
            listeners.forEach(Runnable::run);
        }
    }

    @Override
    public void addListener(@NotNull Runnable listener) {
        listeners.add(listener);
    }

    public boolean isActive() {
        return active;
    }

    public void notifyActivity() {
        lastActivity = System.currentTimeMillis();
    }
}
