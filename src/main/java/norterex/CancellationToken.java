/*
 * Shared contract for cancellation flags; NEVER always reports not cancelled.
 */
package norterex;

public interface CancellationToken {
    CancellationToken NEVER = new NeverCancelled();

    boolean isCancelled();

    void setCancelled(boolean cancelled);
}
