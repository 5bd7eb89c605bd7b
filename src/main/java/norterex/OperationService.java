/*
 * Runs hosting commands through one shared task queue and logs each one under its operation's
 * title before submitting it. Executor is the only entry point, and every command overload ends in
 * queue.submit. The LockedTask overload wraps the task in a command that collects its errors and
 * shows them once on the UI thread. The remaining getters return the same queue, window and
 * executor under several names, so every caller that uses any of them shares one queue.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// Runs the hosting operations of a window (comment, merge, ...) in the background, one after the other.
public class OperationService implements ContextHolder {
    // hands operations to the window's task queue
    public final class Executor {
        public void execute(@NotNull ToolCommand command, @NotNull OperationDescription description) {
            LOG.info("Starting '" + description.getTitle() + "'.");
            queue.submit(command);
        }

        public void submit(@NotNull ToolCommand command, @NotNull Operation operation) {
            LOG.info("Starting '" + operation.getTitle() + "'.");
            queue.submit(command);
        }

        public void execute(@NotNull ToolCommand command, @NotNull Operation operation) {
            submit(command, operation);
        }

        // runs the task with sessions opened on demand; its errors are shown titled by the operation
        public void submit(@NotNull LockedTask task, @NotNull Operation operation) {
            // The task runs in the background with a context that logs to LOG and collects errors
            // into the list. The returned EdtTask first runs the task's own UI step, then shows
            // one error dialog that joins all the messages with line breaks.
            submit((progress, token) -> {
                java.util.List<String> errors = new java.util.ArrayList<>();
                EdtTask result;
                try {
                    result = task.execute(new RefreshOptions2(), new BackgroundToolContext(LOG::info, errors::add), new ToolListenerArg() {
                    }, progress, token);
                } catch (java.io.IOException | ApiException3 e) {
                    // A thrown failure is handled like a reported error, so the dialog still
                    // appears and no UI step runs.
                    errors.add(e.getMessage());
                    result = null;
                }
                // Copied into an effectively final local so that the lambda can capture it.
                EdtTask done = result;
                return w -> {
                    if (done != null) {
                        done.runInEdt(w);
                    }
                    if (!errors.isEmpty()) {
                        Dialogs.showError(operation.getTitle(), operation.getTitle() + " failed.", String.join("\n", errors), true, w);
                    }
                };
            }, operation);
        }

        public void schedule(@NotNull ToolCommand command, @NotNull Operation operation) {
            submit(command, operation);
        }
    }

    private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.hosting.operations");

    private final TaskQueue queue;
    private final CertificateStore window;
    private final HostingServices context;
    /**
     * There is one executor per service, and getExecutor, getQueue, getScheduler and getRunner all
     * return it.
     */
    private final Executor executor = new Executor();

    public OperationService(@NotNull TaskQueue queue, @NotNull CertificateStore window, @NotNull HostingServices context) {
        this.queue = queue;
        this.window = window;
        this.context = context;
    }

    // the hosting accounts and settings the operations connect with
    @NotNull
    public HostingServices getContext() {
        return context;
    }

    // the window the operations report to
    @NotNull
    public CertificateStore getCertificateStore() {
        return window;
    }

    // the queue the operations run in
    @NotNull
    public TaskQueue getTaskQueue() {
        return queue;
    }

    @NotNull
    public TaskRegistry getTaskRegistry() {
        return queue;
    }

    @NotNull
    public CertificateStore getUiContext() {
        return window;
    }

    @NotNull
    public Executor getExecutor() {
        return executor;
    }

    @NotNull
    public Executor getQueue() {
        return executor;
    }

    @NotNull
    public Executor getScheduler() {
        return executor;
    }

    @NotNull
    @Override
    public CertificateStore getStore() {
        return window;
    }

    @NotNull
    @Override
    public Executor getRunner() {
        return executor;
    }
}
