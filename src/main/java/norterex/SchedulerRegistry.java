package norterex;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

// The task schedulers of the logs open in a window: a log registers its scheduler while it is open, so the
// window can stop the background work of all its logs when it closes.
public final class SchedulerRegistry {
    private final Set<TaskScheduler> schedulers = new LinkedHashSet<>();

    public synchronized void register(@NotNull TaskScheduler scheduler) {
        schedulers.add(scheduler);
    }

    public synchronized void unregister(@NotNull TaskScheduler scheduler) {
        schedulers.remove(scheduler);
    }
}
