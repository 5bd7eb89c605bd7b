package norterex;

// A cancellation token that only holds its flag; readable from any thread.
final class FlagCancellation implements CancellationToken {
    private volatile boolean cancelled;

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean value) {
        cancelled = value;
    }
}
