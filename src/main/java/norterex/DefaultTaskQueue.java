/*
 * Tasks wait in a first-in-first-out deque guarded by the queue's monitor, and running holds the
 * token of the one task in flight, or null when idle. enqueue starts a task only when idle. Each
 * finished task, whether it returned, was cancelled or threw, chains to the next from its finally
 * block, so at most one runs at a time.
 */
package norterex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Runs background tasks one after the other on the application's task executor; cancelAll cancels the
// running task and drops the waiting ones.
public final class DefaultTaskQueue {
    private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.taskqueue");

    private final ProcessSettings executor;
    private final Deque<Stateful> waiting = new ArrayDeque<>();
    @Nullable
    private CancellationToken running;

    public DefaultTaskQueue(@NotNull ProcessSettings executor) {
        this.executor = executor;
    }

    public synchronized void enqueue(@NotNull Stateful task) {
        waiting.add(task);
        if (running == null) {
            startNext();
        }
    }

    public synchronized void cancelAll() {
        waiting.clear();
        if (running != null) {
            // The token is only a flag: the task stops when it polls it, and its finally then
            // finds the deque empty and resets running.
            running.setCancelled(true);
        }
    }

    private synchronized void startNext() {
        Stateful task = waiting.poll();
        if (task == null) {
            running = null;
            return;
        }
        // A fresh token per task, so a cancelled one never marks later tasks.
        CancellationToken token = new Token();
        running = token;
        executor.execute(() -> {
            try {
                task.run(token);
            } catch (CancelledException e) {
                LOG.debug(task.getName() + " cancelled");
            } catch (RuntimeException e) {
                LOG.warn(task.getName() + " failed", e);
            } finally {
                startNext();
            }
        });
    }

    private static final class Token implements CancellationToken {
        /**
         * Volatile so a cancel set by another thread is seen by the task polling it on the
         * executor.
         */
        private volatile boolean cancelled;

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }
    }
}
