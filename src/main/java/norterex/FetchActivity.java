package norterex;

import org.jetbrains.annotations.NotNull;

// Tracks whether a background poll/fetch is running and gives it a cancellation token.
public final class FetchActivity {

    private volatile boolean running;

    private final CancellationToken cancellation = new FlagCancellation();

    public boolean isBlocked() {
        return running || cancellation.isCancelled();
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    @NotNull
    public CancellationToken getCancellation() {
        return cancellation;
    }
}
