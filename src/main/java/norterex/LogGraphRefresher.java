/*
 * Accepts graph refresh tasks, numbers them, and puts each one, wrapped in a GraphRefreshTask with
 * its progress, cancellation token and future, on a SerialTaskQueue built from the process
 * settings. The lock, callback, executor and lastFinishedTask fields are package-visible so the
 * wrapper and its callbacks can reach them through the owning refresher.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class LogGraphRefresher {

    static final NamedLogger LOG;
    private final SerialTaskQueue taskQueue;
    final Object lock;
    final RefreshCallback callback;
    final EdtExecutor edtExecutor;
    /**
     * Raised only in schedule, which holds this object's monitor, so each task gets a distinct id
     * starting at 1.
     */
    private int taskCounter;
    int lastFinishedTask;

    public LogGraphRefresher(@NotNull final RefreshCallback callback, @NotNull final ProcessSettings settings, @NotNull final EdtExecutor edtExecutor) {
        this.lock = new Object();
        if (callback == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (settings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (edtExecutor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        this.callback = callback;
        this.edtExecutor = edtExecutor;
        this.taskQueue = new SerialTaskQueue(settings);
    }

    public synchronized TaskFuture schedule(@NotNull final LogGraphTask task, @NotNull final ProgressListener progress, @NotNull final CancellationToken monitor) {
        if (task == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (progress == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (monitor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        // Pre-increment, so the first id is 1; the int wraps to negative after Integer.MAX_VALUE
        // schedules.
        final int taskId = ++this.taskCounter;
        LogGraphRefresher.LOG.debug("Scheduling task [" + taskId + "] " + task);
        // The same future goes to the queued task and back to the caller, who sees that task's
        // outcome through it.
        final TaskFuture future = new TaskFuture(false);
        this.taskQueue.enqueue(new GraphRefreshTask(this, taskId, task, progress, monitor, future));
        return future;
    }

    /**
     * Delegates to the queue; the task counter is not reset, so ids keep rising.
     */
    public synchronized void cancelAll() {
        this.taskQueue.cancelAll();
    }

    static {
        LOG = LoggerFactory.getLogger("norterex.log.graph.refresh");
    }
}
