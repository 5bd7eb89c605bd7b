/*
 * Handles reveal requests by first trying an immediate reveal through the revealer and, only if
 * that fails, starting a background task titled "Reveal Commit". Each request is stored in a
 * volatile field so that run, on another thread, reads the latest one.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RevealCommitHandler implements ActionHandler {

    final CommitRevealer revealer;
    private final ProcessSettings settings;
    final CertificateStore certificateStore;
    /**
     * Written on every handle call and read by run without a lock; volatile makes the newest write
     * visible across threads.
     */
    private volatile RevealRequest lastRequest;

    public RevealCommitHandler(final CommitRevealer revealer, final ProcessSettings settings, final CertificateStore certificateStore) {
        this.revealer = revealer;
        this.settings = settings;
        this.certificateStore = certificateStore;
    }

    @Override
    public void handle(@NotNull final RevealRequest request) {
        this.lastRequest = request;
        if (request == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // A true result means the commit was revealed at once, so no background work starts.
        if (this.revealer.tryReveal(request)) {
            return;
        }
        // The task gets this handler so it can reach the revealer and the certificate store.
        BackgroundRunner.start(new RevealCommitTask(this, request), this.settings, "Reveal Commit", true, true, this.certificateStore);
    }

    // the background part: reveals the most recently requested commit
    @Override
    @Nullable
    public EdtTask run(@NotNull Object session, @NotNull ProgressListener progress, @NotNull CancellationToken cancellation, @NotNull CertificateStore window) {
        RevealRequest request = this.lastRequest;
        if (request != null) {
            this.revealer.createRevealTask(request, progress, cancellation).run();
        }
        // Returning null means no follow-up task is handed back for the EDT.
        return null;
    }
}
