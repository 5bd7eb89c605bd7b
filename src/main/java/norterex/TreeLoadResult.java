/*
 * UI-thread delivery of a finished tree load. Unless its token was cancelled, it sets loadingFlag
 * to TRUE and hands the view the shown revision, the sorted rows and the single collected
 * selection.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class TreeLoadResult implements EdtTask {
    final CancellationToken cancellationToken;
    final List sorted;
    final SelectionHolder selectionCollector;
    final LogTreeLoadTask task;

    TreeLoadResult(LogTreeLoadTask logTreeLoadTask, CancellationToken cancellationToken,
                   List list, SelectionHolder selectionHolder) {
        this.task = logTreeLoadTask;
        this.cancellationToken = cancellationToken;
        this.sorted = list;
        this.selectionCollector = selectionHolder;
    }

    @Override // norterex.EdtTask
    public void runInEdt(@NotNull CertificateStore certificateStore) {
        // The cancel check and the flag set share the lock with LoadTimeout, so a timeout either
        // clears before this point or sees TRUE and leaves the rows alone.
        synchronized (this.task.loadingFlag) {
            if (this.cancellationToken.isCancelled()) {
                return;
            }
            this.task.loadingFlag.set(Boolean.TRUE);
        }
        // Runs outside the lock; the cast relies on LogTreeLoadTask adding only GraphRowData rows
        // to the holder.
        this.task.resultSink.applyItems(this.task.request.getSecond(), this.sorted,
                (GraphRowData) this.selectionCollector.getSingle());
    }
}
