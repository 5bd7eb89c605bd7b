package norterex;

import java.util.concurrent.Semaphore;

import org.jetbrains.annotations.Nullable;

// Lets only one background fetch run at a time; interrupt() asks a running one to stop early.
public final class FetchSemaphore {

    private final Semaphore semaphore = new Semaphore(1);
    private volatile boolean interrupted;

    // null if acquired, otherwise the reason why not
    @Nullable
    public String tryAcquire() {
        if (!semaphore.tryAcquire()) {
            return "another background fetch is running";
        }
        interrupted = false;
        return null;
    }

    public void release() {
        semaphore.release();
    }

    public boolean isInterrupted() {
        return interrupted;
    }
}
