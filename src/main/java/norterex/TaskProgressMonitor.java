/*
 * Cancellation token joining a delegate with the owning task's monitor: isCancelled is true if
 * either one is cancelled, and setCancelled writes both, so cancelling through it also cancels the
 * owner's monitor.
 */
package norterex;

class TaskProgressMonitor implements CancellationToken {

    final CancellationToken delegate;
    final GraphRefreshTask owner;

    TaskProgressMonitor(final GraphRefreshTask owner, final CancellationToken delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    @Override
    public boolean isCancelled() {
        return this.delegate.isCancelled() || this.owner.monitor.isCancelled();
    }

    @Override
    public void setCancelled(final boolean cancelled) {
        this.delegate.setCancelled(cancelled);
        this.owner.monitor.setCancelled(cancelled);
    }
}
