/*
 * A cancellation flag that can be tripped once by cancel() while it is armed. It can also be set
 * or cleared directly through setCancelled. All reads and writes of the flags happen under the
 * instance lock.
 */
package norterex;

public class ArmedCancellation implements CancellationToken {
    private final boolean settable;
    private boolean armed;
    private boolean cancelled;

    public static ArmedCancellation create(boolean armed) {
        return new ArmedCancellation(armed, true);
    }

    private ArmedCancellation(boolean armed, boolean settable) {
        super();
        this.armed = armed;
        this.settable = settable;
    }

    @Override
    public synchronized boolean isCancelled() {
        return this.cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        if (!this.settable) {
            return;
        }
        synchronized (this) {
            if (this.cancelled == cancelled) {
                return;
            }

            this.cancelled = cancelled;
        }
    }

    /**
     * This trips only once. It sets the flag and disarms in the same step, so a later cancel()
     * after setCancelled(false) leaves the flag clear.
     */
    public synchronized void cancel() {
        if (!this.armed) {
            return;
        }
        this.cancelled = true;
        this.armed = false;
    }
}
