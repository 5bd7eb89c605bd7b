/*
 * enqueue submits a drain to the executor only while none is active, so at most one drain loop
 * runs at a time. drain clears the draining flag under the same lock and only when the queue is
 * empty, so a task added meanwhile is either taken by the loop or starts a new drain.
 */
package norterex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.jetbrains.annotations.NotNull;

// Runs queued tasks one after the other on the application's executor; cancelAll cancels the running task and drops
// the queued ones.
final class SerialTaskQueue {
    private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.taskqueue");

    private final ProcessSettings executor;
    private final Deque<QueuedTask> pending = new ArrayDeque<>();
    private CancellableMonitor running;
    private boolean draining;

    SerialTaskQueue(@NotNull ProcessSettings executor) {
        this.executor = executor;
    }

    synchronized void enqueue(@NotNull QueuedTask task) {
        pending.add(task);
        if (!draining) {
            draining = true;
            executor.execute(this::drain);
        }
    }

    synchronized void cancelAll() {
        pending.clear();
        if (running != null) {
            running.cancel();
        }
    }

    private void drain() {
        while (true) {
            QueuedTask task;
            CancellableMonitor token;
            synchronized (this) {
                task = pending.poll();
                if (task == null) {
                    draining = false;
                    running = null;
                    return;
                }
                // Each task gets a fresh monitor, so a cancel by cancelAll does not carry over to
                // the next task.
                token = running = new CancellableMonitor(CancellationToken.NEVER);
            }
            Thread thread = Thread.currentThread();
            String threadName = thread.getName();
            // The worker thread carries the task's name while it runs and gets its own name back
            // afterwards.
            thread.setName(task.getName());
            try {
                task.run(token);
            } catch (RuntimeException e) {
                // A failing task is logged and the loop goes on with the next one.
                LOG.error(task.getName() + " failed", e);
            } finally {
                thread.setName(threadName);
            }
        }
    }
}
