/*
 * Scans every listed repository directory every 30 seconds. A single daemon timer thread calls
 * tick, which hands the scan to the process queue. For each directory without active background
 * work, the scan checks for .git, opens the repository with JGit, and reads its state and whether
 * git status is clean. It reports both to the state manager, then sets the directory's listing
 * status. The running flag allows at most one scan to be queued or running at a time.
 */
package norterex;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.RepositoryState;
import org.jetbrains.annotations.NotNull;

// Refreshes the working tree status of the listed repositories in the background while the
// application is in use, and publishes it to the listing (icons) and the state manager.
public final class StatusRefreshDaemon {
    private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.repository.statusRefresh");
    /**
     * Measured by scheduleWithFixedDelay from the end of one tick to the start of the next. tick
     * returns quickly because the scan itself runs on the queue.
     */
    private static final long INTERVAL_SECONDS = 30;

    private final DirectoryListing listing;
    private final RepositoryStateManager states;
    private final BackgroundSettings settings;
    private final RepositoryMonitor monitor;
    private final ProcessSettings queue;
    /**
     * Set while a scan is queued or running. tick claims it with compareAndSet and the scan's
     * finally block releases it, so overlapping ticks are skipped.
     */
    private final AtomicBoolean running = new AtomicBoolean();

    private StatusRefreshDaemon(DirectoryListing listing, RepositoryStateManager states, BackgroundSettings settings,
                                RepositoryMonitor monitor, ProcessSettings queue) {
        this.listing = listing;
        this.states = states;
        this.settings = settings;
        this.monitor = monitor;
        this.queue = queue;
    }

    @NotNull
    public static StatusRefreshDaemon start(@NotNull DirectoryListing listing, @NotNull RepositoryStateManager states,
                                            @NotNull BackgroundSettings settings, @NotNull ClientEnvironmentFactory clients,
                                            @NotNull AlertCenter alerts, @NotNull TriggerFileWatcher triggers,
                                            @NotNull RepositoryMonitor monitor, @NotNull ImageProvider images,
                                            @NotNull ProcessSettings queue) {
        StatusRefreshDaemon daemon = new StatusRefreshDaemon(listing, states, settings, monitor, queue);
        // The thread is a daemon thread, so this timer does not keep the JVM running at exit.
        ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "Status refresh");
            thread.setDaemon(true);
            return thread;
        });
        // The first tick runs at once (delay 0), and each later one runs 30 seconds after the
        // previous tick returns.
        timer.scheduleWithFixedDelay(daemon::tick, 0, INTERVAL_SECONDS, TimeUnit.SECONDS);
        return daemon;
    }

    private void tick() {
        // compareAndSet is evaluated last, so a tick that is disabled or has an inactive monitor
        // never claims the flag.
        if (!settings.isEnabled() || !monitor.isActive() || !running.compareAndSet(false, true)) {
            return;
        }
        queue.execute(() -> {
            try {
                for (File directory : listing.getDirectories()) {
                    // Directories the state manager reports as having active background work are
                    // left alone this round.
                    if (!states.isBackgroundActive(directory)) {
                        refresh(directory);
                    }
                }
            } finally {
                // Released in finally so that an exception from getDirectories or refresh cannot
                // leave every later tick skipped.
                running.set(false);
            }
        });
    }

    private void refresh(File directory) {
        // A directory without a .git file or folder is marked MISSING without being opened.
        if (!new File(directory, ".git").exists()) {
            listing.setStatus(directory, DirectoryListing.Status.MISSING);
            return;
        }
        // the repository through its .git, also a submodule's .git file
        try (Repository opened = new org.eclipse.jgit.storage.file.FileRepositoryBuilder().setWorkTree(directory).setMustExist(true).build(); Git git = Git.wrap(opened)) {
            Repository repo = git.getRepository();
            RepositoryState state = repo.getRepositoryState();
            // isClean is false when status reports any change, untracked files included.
            boolean modified = !git.status().call().isClean();
            states.reportState(directory, state, modified);
            states.reportRefreshed(directory);
            listing.setStatus(directory, toStatus(state, modified));
        } catch (Exception e) {
            // Nothing is reported for a failed directory, so its previous listing status stays.
            LOG.warn("Could not refresh " + directory + ": " + e.getMessage());
        }
    }

    private static DirectoryListing.Status toStatus(RepositoryState state, boolean modified) {
        // Rebasing takes precedence over local changes, so a rebase with a modified tree shows
        // REBASING.
        if (state.isRebasing()) {
            return DirectoryListing.Status.REBASING;
        }
        // Merges, cherry-picks and reverts in progress all map to MERGING. Any other state, such
        // as BISECTING, falls through to MODIFIED or CLEAN.
        if (state == RepositoryState.MERGING || state == RepositoryState.MERGING_RESOLVED
                || state == RepositoryState.CHERRY_PICKING || state == RepositoryState.REVERTING) {
            return DirectoryListing.Status.MERGING;
        }
        return modified ? DirectoryListing.Status.MODIFIED : DirectoryListing.Status.CLEAN;
    }
}
