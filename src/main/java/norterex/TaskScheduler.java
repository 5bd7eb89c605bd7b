package norterex;

import org.jetbrains.annotations.NotNull;

// The task queue of a log window: runs the background part of its tasks one after the other with the window's
// sessions, then their UI part on the window's UI thread; listeners are told when it gets busy and idle again.
public class TaskScheduler extends ToolJob implements ProcessSettings, FileActionContext {
    @NotNull
    private final Cancellable cancellable;
    @NotNull
    private final EdtExecutor edt;
    @NotNull
    private final RefreshOptions2 sessions = new RefreshOptions2();

    public TaskScheduler(@NotNull ProgressListener progress, @NotNull Cancellable cancellable, @NotNull EdtExecutor edt) {
        super(progress, cancellable, edt);
        this.cancellable = cancellable;
        this.edt = edt;
    }

    // told with this scheduler as source when it starts and finishes working
    public void addListener(@NotNull ChangeListener listener) {
        add(new ToolListener() {
            @Override
            public void onStart() {
                listener.notifyChanged(TaskScheduler.this);
            }

            @Override
            public void onFinish() {
                listener.notifyChanged(TaskScheduler.this);
            }
        });
    }

    public void addTask(@NotNull TaskBody task) {
        enqueue(() -> runTask(task));
    }

    // runs plain background work in the queue
    @Override
    public void execute(@NotNull Runnable task) {
        enqueue(task);
    }

    // a task shown with the title while it runs
    public void schedule(@NotNull TaskBody task, @NotNull String title) {
        enqueue(() -> {
            getProgress().setText(title);
            runTask(task);
        });
    }

    // a task that loads data for the window
    public void scheduleLoad(@NotNull TaskBody task) {
        addTask(task);
    }

    // runs the background command in the queue, then its UI part
    @Override
    public void submit(@NotNull ToolCommand command) {
        enqueue(() -> {
            EdtTask uiPart = command.run(getProgress(), createToken());
            if (uiPart != null) {
                edt.execute(uiPart);
            }
        });
    }

    @NotNull
    private CancellationToken createToken() {
        return new CancellationToken() {
            @Override
            public boolean isCancelled() {
                return cancellable.isCancelled() || Thread.currentThread().isInterrupted();
            }

            @Override
            public void setCancelled(boolean cancelled) {
                cancellable.setCancelled(cancelled);
            }
        };
    }

    private void runTask(@NotNull TaskBody task) {
        CancellationToken token = createToken();
        try {
            EdtTask uiPart = task.run(sessions, getProgress(), token, edt.getWindow());
            if (uiPart != null && !token.isCancelled()) {
                edt.execute(uiPart);
            }
        } catch (ApiException3 e) {
            edt.getRunner().execute(() -> ErrorReporter2.report(e, false, edt.getWindow()));
        } catch (RuntimeException e) {  // JGit's unchecked errors too (a check out reading a missing object: JGitInternalException)
            edt.getRunner().execute(() -> ErrorReporter2.report(new ApiException3(e), false, edt.getWindow()));
        }
    }

    // stops the queue: the running task is interrupted, queued ones are dropped
    public void stop() {
        dispose();
    }
}
