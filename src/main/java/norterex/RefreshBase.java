package norterex;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

// Runs the refresh tasks of a repository one after the other on the application's executor; a task already waiting is not queued twice.
public abstract class RefreshBase {
    private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.refresh");

    private final String name;
    private final ProcessSettings executor;
    private final Deque<ProjectRefreshTask> queue = new ArrayDeque<>();
    private final List<Consumer<LocalRefresher>> listeners = new CopyOnWriteArrayList<>();
    private boolean running;

    protected RefreshBase(@NotNull String name, @NotNull SelectionTracker selectionTracker, @NotNull ProcessSettings executor) {
        this.name = name;
        this.executor = executor;
    }

    // the listener is told (on the refresh thread) of each repository whose refresh has finished
    public void addListener(@NotNull Consumer<LocalRefresher> listener) {
        listeners.add(listener);
    }

    protected void enqueue(@NotNull ProjectRefreshTask task) {
        synchronized (queue) {
            if (queue.contains(task)) {
                return;
            }
            queue.add(task);
            if (running) {
                return;
            }
            running = true;
        }
        executor.execute(this::drain);
    }

    private void drain() {
        while (true) {
            ProjectRefreshTask task;
            synchronized (queue) {
                task = queue.poll();
                if (task == null) {
                    running = false;
                    return;
                }
            }
            try {
                task.perform(() -> LOG.debug(name + ": refresh started"));
                for (Consumer<LocalRefresher> listener : listeners) {
                    listener.accept(task.getRefresher());
                }
            } catch (RuntimeException e) {  // a repository gone (a submodule deinitialized) or unreadable (JGit's errors): the queue goes on
                LOG.warn(name + ": refresh failed: " + e.getMessage());
            }
        }
    }
}
