/*
 * Tree-walk handler that files each reported change under its path in a MultiMap, and turns a
 * cancelled token into UserCancelledException at each walk step.
 */
package norterex;

class TreeCollector implements EntryHandler {
    final MultiMap collector;
    final CancellationToken cancellationToken;
    final LogTreeLoadTask task;

    TreeCollector(LogTreeLoadTask logTreeLoadTask, MultiMap multiMap, CancellationToken cancellationToken) {
        this.task = logTreeLoadTask;
        this.collector = multiMap;
        this.cancellationToken = cancellationToken;
    }

    @Override // norterex.EntryHandler
    public void onEntry(TreeEntryChange change) {
        this.collector.put(change.getPath(), change);
    }

    @Override // norterex.EntryHandler
    public void onStep() throws UserCancelledException {
        // Checked on every step so that a long walk stops soon after cancellation; LogTreeLoadTask
        // rethrows this as CancelledException.
        if (this.cancellationToken.isCancelled()) {
            throw new UserCancelledException();
        }
    }
}
