package norterex;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

// Runs tasks once after a fixed delay on a background thread (tasks reschedule themselves to repeat).
public class Scheduler {

    private final long delayMillis;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "norterex-scheduler");
        thread.setDaemon(true);
        return thread;
    });

    public Scheduler(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void schedule(@NotNull Runnable task) {
        executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
