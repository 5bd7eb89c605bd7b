package norterex;

import org.jetbrains.annotations.NotNull;

// Runs the background work of a window's actions: handlers and handle tasks in the window's task queue, command
// bodies with the window's runner, repository operations in its operation queue. What the work returns for the UI
// thread runs there with the window; failures are shown in the window.
public final class ActionExecutor {
    @NotNull
    private final ActionHost host;

    ActionExecutor(@NotNull ActionHost host) {
        this.host = host;
    }

    // runs the handler in the window's queue, after the work queued before it
    public void schedule(@NotNull ActionHandler handler) {
        host.getTaskQueue().submit(handler);
    }

    // runs the task in the window's queue with handles opened in the background
    public void schedule(@NotNull HandleTask task) {
        CertificateStore window = host.getContext();
        TaskCallback callback = result -> {
            if (result != null) {
                Resolver.asyncExec(() -> result.runInEdt(window));
            }
        };
        RepoHandleProvider handles = new RepoHandleProvider() {
            @NotNull
            @Override
            public RepoHandle openHandle(@NotNull ProjectEntry2 entry) {
                return openHandle(entry, ClientSession.MUST_EXIST | ClientSession.BACKGROUND);
            }

            @NotNull
            @Override
            public RepoHandle openHandle(@NotNull ProjectEntry2 entry, int flags) {
                return new RepoHandle(entry, flags);
            }
        };
        host.getTaskQueue().submit(new ActionHandler() {
            @Override
            public EdtTask run(@NotNull RefreshOptions2 sessions, @NotNull ProgressListener progress, @NotNull CancellationToken cancellation,
                               @NotNull CertificateStore w) throws ApiException3 {
                return task.run(handles, null, callback, w);
            }
        });
    }

    // runs the body with the window's runner, titled by the command; a failure is reported in the window
    public void execute(@NotNull TaskBody body, @NotNull Command command) {
        CertificateStore window = host.getContext();
        host.getRunner().runTask(command.getTitle(), command.getTitle(), (progress, token) -> {
            try {
                return body.run(new RefreshOptions2(), progress, token, window);
            } catch (ApiException3 e) {
                return w -> ErrorReporter2.report(e, false, w);
            } catch (RuntimeException e) { return w -> ErrorReporter2.report(new ApiException3(e), false, w); }  // JGit's unchecked errors too (a config value it cannot read)
        });
    }

    // queues the operation on the window's operation queue, titled by the command
    public void execute(@NotNull RepoOperation operation, @NotNull Command command) {
        host.getOperationQueue().enqueue(operation, new Operation(command.getTitle()).setHelpTopic(command.getHelp()));
    }

    // queues the Git operation in the window's task queue as the operation
    public void execute(@NotNull ToolTask task, @NotNull Operation operation) {
        host.getTaskQueue().submit(task, operation);
    }

    // queues the Git operation in the window's task queue, titled by the command
    public void execute(@NotNull ToolTask task, @NotNull Command command) {
        host.getTaskQueue().submit(task, new Operation(command.getTitle()).setHelpTopic(command.getHelp()));
    }
}
