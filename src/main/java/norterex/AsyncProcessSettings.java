package norterex;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

// Task queue backed by a pool of daemon threads; a failing task is reported and does not stop the queue.
public final class AsyncProcessSettings implements ProcessSettings {

    private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.tasks");

    private final AtomicInteger threadCount = new AtomicInteger();
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "norterex-task-" + threadCount.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    });

    @Override
    public void execute(@NotNull Runnable task) {
        executor.execute(() -> {
            try {
                task.run();
            } catch (Throwable t) {
                LOG.error("task failed", t);
            }
        });
    }
}
