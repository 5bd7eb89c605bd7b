package norterex;

// Something running that can be cancelled; finish() marks the end of the run.
public interface Cancellable extends CancellationToken {
    boolean isCancelled();

    void setCancelled(boolean cancelled);

    void finish();
}
