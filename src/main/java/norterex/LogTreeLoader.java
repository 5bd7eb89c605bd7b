/*
 * Starts tree loads on a task queue and pairs each one with a timer created with delay 300 that
 * empties the view if no rows have arrived. A load with null revisions cancels queued work and
 * empties the view at once. Otherwise, load restarts the timer, resets loadingFlag to FALSE under
 * its lock and enqueues a LogTreeLoadTask that shares the flag and the view.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class LogTreeLoader {

    final ValueCell loadingFlag;
    private final LogFilesView resultSink;
    private final GitContext gitContext;
    private final EdtExecutor executor;
    private final DefaultTaskQueue loadQueue;
    private final UiTimer loadTimeout;

    public LogTreeLoader(@NotNull LogFilesView resultSink, @NotNull GitContext gitContext,
                         @NotNull EdtExecutor executor, @NotNull ProcessSettings settings, @NotNull Control control) {
        this.resultSink = resultSink;
        this.gitContext = gitContext;
        this.executor = executor;
        this.loadQueue = new DefaultTaskQueue(settings);
        this.loadingFlag = new ValueCell(Boolean.FALSE);
        this.loadTimeout = new LoadTimeout(this, 300, false, control, resultSink);
    }

    public void load(@NotNull PathPart repoPath, @Nullable RevisionPair revs,
                     @NotNull List selectedPaths, boolean includeChildren) {
        // With nothing to compare, pending loads are dropped and the view is emptied without using
        // the timer.
        if (revs == null) {
            this.loadQueue.cancelAll();
            this.resultSink.applyItems(null, Collections.emptyList(), null);
        } else {
            // The timer restarts for every new load, so it measures time from the latest request.
            this.loadTimeout.restart();
            // Locked in the same way as LoadTimeout and TreeLoadResult, which read and set this
            // flag.
            synchronized (this.loadingFlag) {
                this.loadingFlag.set(Boolean.FALSE);
            }
            this.loadQueue.enqueue(new LogTreeLoadTask(revs, repoPath, this.gitContext,
                    this.resultSink, this.loadingFlag, selectedPaths, includeChildren, this.executor));
        }
    }

    public void cancel() {
        this.loadQueue.cancelAll();
    }
}
