/*
 * A token where setCancelled(true) only records a request and schedules a CancelTask. The flag
 * that isCancelled returns is set later, when that task calls applyRequest. The task is started in
 * the constructor and checks canCancel before it runs, so a request withdrawn in the meantime has
 * no effect.
 */
package norterex;

public class ScheduledCancellation implements CancellationToken {
    private final boolean enabled;
    private final ScheduledTask cancelTask;
    private boolean requested;
    private boolean cancelled;

    public ScheduledCancellation() {
        this(true);
    }

    public ScheduledCancellation(boolean enabled) {
        super();
        Resolver.check();
        this.enabled = enabled;
        this.cancelTask = new CancelTask(this);
        this.cancelTask.start();
    }

    @Override
    public synchronized boolean isCancelled() {
        return this.cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        if (!this.enabled) {
            return;
        }
        synchronized (this) {
            if (this.requested == cancelled) {
                return;
            }

            // setCancelled(false) only withdraws a pending request. It never clears an
            // already-applied cancellation, which only reset does.
            this.requested = cancelled;
        }

        this.cancelTask.schedule();
    }

    public synchronized void applyRequest() {
        if (!this.requested) {
            return;
        }
        // Moves a pending request into the cancelled state and clears the request, so each request
        // trips the flag once.
        this.cancelled = true;
        this.requested = false;
    }

    public void reset() {
        synchronized (this) {
            this.requested = false;
            this.cancelled = false;
        }

        this.cancelTask.schedule();
    }

    final synchronized boolean canCancel() {
        return this.enabled && this.requested && !this.cancelled;
    }
}
