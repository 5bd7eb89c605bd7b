/*
 * Schedules onTimer() on one shared daemon thread. Each start() raises generation and schedules a
 * task that stores that value in firing before calling fire(). fire() clears future only if no
 * later start() has replaced it.
 */
package norterex;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

// Calls onTimer() once, the given pause after start(); with restart, start() while scheduled begins the pause anew.
public abstract class ScheduledTimer {
    /**
     * One thread serves every instance, so each timer's onTimer() runs on it in turn and a slow
     * one delays the rest.
     */
    private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "ScheduledTimer");
        thread.setDaemon(true);
        return thread;
    });

    private long pauseMs;
    private final boolean restart;
    private ScheduledFuture<?> future;
    private long generation;
    private long firing;

    protected ScheduledTimer(long pauseMs, boolean restart) {
        this.pauseMs = pauseMs;
        this.restart = restart;
    }

    protected abstract void onTimer();

    // the pause of the next start()
    public synchronized void setDelay(long pauseMs) {
        this.pauseMs = pauseMs;
    }

    public synchronized void start() {
        if (isScheduled()) {
            if (!restart) {
                return;
            }
            // cancel(false) lets an onTimer() that is already running finish.
            future.cancel(false);
        }
        final long scheduled = ++generation;
        future = EXECUTOR.schedule(() -> {
            firing = scheduled;
            fire();
        }, pauseMs, TimeUnit.MILLISECONDS);
    }

    public synchronized boolean isScheduled() {
        return future != null && !future.isDone();
    }

    private void fire() {
        synchronized (this) {
            // Example: the run of generation 1 is firing while start() has made generation 2.
            // Since 1 != 2, the future of generation 2 stays stored.
            if (firing == generation) {
                future = null;
            }
        }
        onTimer();
    }
}
