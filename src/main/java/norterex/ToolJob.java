package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

// The job queue of a window: runs its Git tasks one after the other in the background, reports their progress, and
// tells its listeners (on the UI thread) when the queue becomes busy and when it is idle again.
public class ToolJob implements Disposable {
    final ProgressListener progress;
    final Cancellable progressDelegate;
    private final EdtExecutor edt;
    // hands the UI part of a finished command to the UI thread
    final Consumer<EdtTask> resultHandler;
    private final QueueOwner queueOwner = new QueueOwner(this);
    private final List<ToolListener> listeners = new CopyOnWriteArrayList<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "ToolJob");
        thread.setDaemon(true);
        return thread;
    });
    // the token of the running command, null between commands
    CancellableMonitor monitor;
    // queued and running tasks
    int activeCount;
    // the queue ran empty: the listeners are still to be told
    volatile boolean pendingFlush;

    public ToolJob(@NotNull ProgressListener progress, @NotNull Cancellable cancellable, @NotNull EdtExecutor edt) {
        this.progress = progress;
        this.progressDelegate = cancellable;
        this.edt = edt;
        this.resultHandler = edt::execute;
    }

    // The progress a command reports to: only the job's progress view, not its cancelling and finishing.
    @NotNull
    static ProgressListener contextFor(@NotNull ProgressListener progress) {
        return new ProgressListener() {
            @Override
            public void update(long value, long maxValue) {
                progress.update(value, maxValue);
            }

            @Override
            public void setText(String text) {
                progress.setText(text);
            }
        };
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
        return activeCount > 0;
    }

    public void enqueue(@NotNull Runnable task) {
        synchronized (this) {
            if (activeCount++ == 0) {
                edt.getRunner().execute(() -> listeners.forEach(ToolListener::onStart));
            }
        }
        executor.execute(() -> {
            try {
                task.run();
            } finally {
                synchronized (this) {
                    activeCount--;
                }
                afterTask();
            }
        });
    }

    // runs the command in the queue with the queue's progress, until the queue is cancelled; what it returns then
    // runs on the UI thread with the window
    public void enqueue(@NotNull ToolCommand command) {
        synchronized (this) {
            if (activeCount++ == 0) {
                edt.getRunner().execute(() -> listeners.forEach(ToolListener::onStart));
            }
        }
        TaskRunner2 runner = new TaskRunner2(this, command);
        executor.execute(() -> {
            runner.run();
            afterTask();
        });
    }

    private void afterTask() {
        synchronized (this) {
            if (activeCount > 0) {
                return;
            }
        }
        pendingFlush = true;
        queueOwner.flushPending();
    }

    // the queue is idle: tells the listeners
    void flushNow() {
        listeners.forEach(ToolListener::onFinish);
    }

    // Stops the queue: running tasks are interrupted, queued ones dropped.
    @Override
    public void dispose() {
        listeners.clear();
        CancellableMonitor running = monitor;
        if (running != null) {
            running.cancel();
        }
        executor.shutdownNow();
        if (progressDelegate instanceof Disposable) {
            ((Disposable) progressDelegate).dispose();
        }
    }
}
