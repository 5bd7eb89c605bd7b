package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jetbrains.annotations.NotNull;

// The job queue of a window: runs its Git tasks one after the other in the background, reports their progress, and
// tells its listeners (on the UI thread) when the queue becomes busy and when it is idle again.
public class ToolJob implements Disposable {
    private final ProgressListener progress;
    private final Cancellable cancellable;
    private final EdtExecutor edt;
    private final List<ToolListener> listeners = new CopyOnWriteArrayList<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "ToolJob");
        thread.setDaemon(true);
        return thread;
    });
    private int pending;

    public ToolJob(@NotNull ProgressListener progress, @NotNull Cancellable cancellable, @NotNull EdtExecutor edt) {
        this.progress = progress;
        this.cancellable = cancellable;
        this.edt = edt;
    }

    public void add(@NotNull ToolListener listener) {
        listeners.add(listener);
    }

    @NotNull
    public ProgressListener getProgress() {
        return progress;
    }

    // Whether a task is queued or running.
    public synchronized boolean isBusy() {
        return pending > 0;
    }

    public void enqueue(@NotNull Runnable task) {
        synchronized (this) {
            if (pending++ == 0) {
                edt.getRunner().execute(() -> listeners.forEach(ToolListener::onStart));
            }
        }
        executor.execute(() -> {
            try {
                task.run();
            } finally {
                synchronized (this) {
                    if (--pending == 0) {
                        edt.getRunner().execute(() -> listeners.forEach(ToolListener::onFinish));
                    }
                }
            }
        });
    }

    // runs the command in the queue with the queue's progress, until the queue is cancelled; what it returns then
    // runs on the UI thread with the window
    public void enqueue(@NotNull ToolCommand command) {
        enqueue(() -> {
            EdtTask result = command.run(progress, new CancellationToken() {
                @Override
                public boolean isCancelled() {
                    return cancellable.isCancelled();
                }

                @Override
                public void setCancelled(boolean cancelled) {
                    cancellable.setCancelled(cancelled);
                }
            });
            if (result != null) {
                edt.execute(result);
            }
        });
    }

    // Stops the queue: running tasks are interrupted, queued ones dropped.
    @Override
    public void dispose() {
        listeners.clear();
        executor.shutdownNow();
        if (cancellable instanceof Disposable) {
            ((Disposable) cancellable).dispose();
        }
    }
}
