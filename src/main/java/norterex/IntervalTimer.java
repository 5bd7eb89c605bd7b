/*
 * Runs runTick on a daemon timer thread named after the subclass, either once after the delay or
 * repeatedly every delay. Because start cancels any running timer first, at most one schedule is
 * active.
 */
package norterex;

import java.util.Timer;
import java.util.TimerTask;

// Calls runTick() after a delay, once or repeatedly, on a timer thread.
public abstract class IntervalTimer {

    private final long delay;
    private final boolean repeating;
    private Timer timer;

    protected IntervalTimer(long delay, boolean repeating) {
        this.delay = delay;
        this.repeating = repeating;
    }

    protected abstract void runTick();

    public synchronized void start() {
        stop();
        timer = new Timer(getClass().getSimpleName(), true);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                runTick();
            }
        };
        if (repeating) {
            timer.schedule(task, delay, delay);
        } else {
            timer.schedule(task, delay);
        }
    }

    public synchronized void stop() {
        if (timer != null) {
            timer.cancel();
            // Cleared so a second stop does nothing and start creates a fresh Timer, since a
            // cancelled Timer cannot schedule again.
            timer = null;
        }
    }
}
