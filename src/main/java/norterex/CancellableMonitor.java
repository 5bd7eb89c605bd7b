/*
 * Wraps a cancellation token with a local flag set by cancel(); isCancelled is true when either
 * the local flag or the delegate is set, while setCancelled only forwards to the delegate.
 */
package norterex;

class CancellableMonitor implements CancellationToken {

  private final CancellationToken delegate;
  private boolean cancelled;

  public CancellableMonitor(final CancellationToken delegate) {
    this.delegate = delegate;
  }

  @Override
  public boolean isCancelled() {
    // The local flag is read under this object's lock, the same lock cancel() writes it under, so
    // a cancel from another thread is seen here.
    synchronized (this) {
      if (cancelled) {
        return true;
      }
    }
    return delegate.isCancelled();
  }

  @Override
  public void setCancelled(final boolean value) {
    delegate.setCancelled(value);
  }

  public void cancel() {
    synchronized (this) {
      cancelled = true;
    }
  }
}
