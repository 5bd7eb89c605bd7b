/*
 * Runs one LogGraphTask of a LogGraphRefresher as a queued job while holding the refresher's lock.
 * The refresher's callback hears beginTask first. After execute, endTask gets the task id and
 * lastFinishedTask records it, even if execute throws. A normal result is posted to the
 * refresher's edtExecutor as a success callback, and an ApiException3 as an error callback. A
 * cancellation is only logged. After the lock is released, the future is marked done for all three
 * outcomes.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class GraphRefreshTask implements QueuedTask {

    /**
     * Id passed to the callback's endTask and stored as the refresher's last finished task.
     */
    final int taskId;
    final LogGraphTask task;
    final ProgressListener context;
    final CancellationToken monitor;
    final TaskFuture future;
    final LogGraphRefresher refresher;

    GraphRefreshTask(final LogGraphRefresher refresher, final int taskId, final LogGraphTask task, final ProgressListener context, final CancellationToken monitor, final TaskFuture future) {
        this.refresher = refresher;
        this.taskId = taskId;
        this.task = task;
        this.context = context;
        this.monitor = monitor;
        this.future = future;
    }

    @Override
    public String getName() {
        return "Log-Graph-Refresh";
    }

    @Override
    public void run(@NotNull final CancellationToken queueMonitor) {
        // Explicit guard that rejects a null queue monitor with an IllegalArgumentException naming
        // argument 0.
        if (queueMonitor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        final Object lock = this.refresher.lock;
        // Holding the refresher's lock makes this task wait for any other code synchronized on it,
        // so only one such block runs at a time.
        synchronized (lock) {
            try {
                this.refresher.callback.beginTask();
                final boolean result;
                try {
                    LogGraphRefresher.LOG.debug("Starting task [" + this.taskId + "] " + this.task);
                    // The task's progress monitor wraps the queue's cancellation token together
                    // with this task.
                    result = this.task.execute(this.context, new TaskProgressMonitor(this, queueMonitor));
                }
                finally {
                    LogGraphRefresher.LOG.debug("Finished task [" + this.taskId + "] " + this.task);
                    // endTask runs in the finally block, so it always follows beginTask even when
                    // execute throws.
                    this.refresher.callback.endTask(this.taskId);
                    this.refresher.lastFinishedTask = this.taskId;
                }
                // The result reaches the success callback only through the edt executor, and only
                // when execute returned normally.
                this.refresher.edtExecutor.submit(new TaskSuccessCallback(this, result));
            }
            catch (CancelledException cancelledE) {
                AppLog.LOG.warn("Operation cancelled.");
                AppLog.LOG.trace(cancelledE.getMessage(), cancelledE);
            }
            catch (ApiException3 ex) {
                AppLog.LOG.warn(ex.getMessage(), ex);
                // The failure is logged and handed to an error callback on the edt executor.
                this.refresher.edtExecutor.submit(new TaskErrorCallback(this, ex));
            }
        }
        // Reached after the lock is released, for success, cancellation and ApiException3 alike.
        this.future.markDone();
    }
}
