package norterex;

import org.jetbrains.annotations.NotNull;

// Tracks whether a background poll/fetch is running and gives it a cancellation token.
public final class FetchActivity {

    private volatile boolean running;
    private volatile boolean cancelled;

    private final CancellationToken cancellation = new CancellationToken() {
        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void setCancelled(boolean value) {
            cancelled = value;
        }
    };

    public boolean isBlocked() {
        return running || cancelled;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    @NotNull
    public CancellationToken getCancellation() {
        return cancellation;
    }
}
