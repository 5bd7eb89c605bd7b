package norterex;

import java.util.concurrent.atomic.AtomicBoolean;

// Whether an update download (and its installation) is running; reset when it ended without installing,
// so the next check may start it again.
public final class DownloadSession {
    private final AtomicBoolean running = new AtomicBoolean();

    public void reset() {
        running.set(false);
    }
}
