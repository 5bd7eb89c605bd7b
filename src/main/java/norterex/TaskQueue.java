package norterex;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

// Runs the background commands of a window one after the other; what a command returns for the
// UI thread is run there with the window. Failures are reported to the user.
public final class TaskQueue implements TaskExecutor, GitService.OperationQueue, TaskRegistry, CommandTarget {
    private static final NamedLogger log = LoggerFactory.getLogger("norterex.taskqueue");

    private final EdtExecutor edt;
    private final ExecutorService worker;
    // the window's Output view, where the repository tasks' messages and errors are written too (none: only the log)
    private volatile OutputView output;

    public TaskQueue(@NotNull String name, @NotNull EdtExecutor edt) {
        this.edt = edt;
        this.worker = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), r -> {
            Thread thread = new Thread(r, name);
            thread.setDaemon(true);
            return thread;
        });
    }

    void setOutput(@NotNull OutputView output) {
        this.output = output;
    }

    // where schedule runs the tasks
    CommandTarget target = this;

    // runs the task in the queue for each of its repositories, each with a session of its own; what the task returns
    // then runs on the UI thread, and the errors are shown together, titled by the operation
    public void schedule(@NotNull RepositoryTask task, @NotNull Operation operation) {
        log.debug("scheduled " + operation.getTitle());
        target.submit((progress, token) -> {
            java.util.List<String> errors = new java.util.ArrayList<>();
            java.util.List<EdtTask> results = new java.util.ArrayList<>();
            OutputHandle out = output != null ? output.open(new OutputKey(operation.getTitle())) : null;
            ToolContextArg context = new BackgroundToolContext(message -> {
                FetchMode.BACKGROUND.onMessage(message);
                if (out != null) out.append(message);
            }, error -> {
                errors.add(error);
                if (out != null) out.append(error);
            });
            for (Object entry : task.getEntries()) {
                try (ClientSession session = new ClientSession((ProjectEntry2) entry, ClientSession.MUST_EXIST)) {
                    EdtTask result = task.executeFor((ToolItem) entry, session, context, new ToolListenerArg() {
                    }, progress, token);
                    if (result != null) {
                        results.add(result);
                    }
                } catch (TaskCancelledException e) {
                    throw e;  // a cancel, no failure to show
                } catch (RuntimeException e) {  // ApiException3, and JGit's unchecked errors too (a config value it cannot read)
                    context.addError(String.valueOf(e.getMessage()));
                    if (task.isStopOnError()) {
                        break;
                    }
                }
            }
            return window -> {
                for (EdtTask result : results) {
                    result.runInEdt(window);
                }
                if (!errors.isEmpty()) {
                    Dialogs.showError(operation.getTitle(), operation.getTitle() + " failed.", String.join("\n", errors), true, window);
                }
            };
        });
    }

    // runs the handler's background part in the queue with sessions opened on demand; its UI part then runs with the window
    public void submit(@NotNull ActionHandler handler) {
        submit((progress, token) -> {
            try {
                return handler.run(new RefreshOptions2(), progress, token, edt.getWindow());
            } catch (ApiException3 e) {
                return window -> ErrorReporter2.report(e, false, window);
            } catch (java.io.UncheckedIOException e) {  // the repository is gone (deleted while open)
                return window -> ErrorReporter2.report(new ApiException3(e.getCause()), false, window);
            }
        });
    }

    @Override
    public void submit(@NotNull RepositoryTask task, @NotNull Operation operation) {
        schedule(task, operation);
    }

    // runs the tool task in the queue with sessions opened for it; its errors are shown titled by the operation
    @Override
    public void submit(@NotNull ToolTask task, @NotNull Operation operation) {
        submit(ToolSession.command(task, operation, output));  // (the Journal's rewrites wrote nothing to the Output view)
    }

    // runs the body in the queue with sessions opened on demand; its UI part then runs with the window
    @Override
    public void register(@NotNull TaskBody body) {
        submit((progress, token) -> {
            try {
                return body.run(new RefreshOptions2(), progress, token, edt.getWindow());
            } catch (ApiException3 e) {
                return window -> ErrorReporter2.report(e, false, window);
            }
        });
    }

    // queues the handler after the work queued before it (as submit)
    public void enqueue(@NotNull ActionHandler handler) {
        submit(handler);
    }

    public void submit(@NotNull ToolCommand command) {
        worker.execute(() -> {
            try {
                EdtTask result = command.run(ProgressListener.NONE, CancellationToken.NEVER);
                if (result != null) {
                    edt.execute(result);
                }
            } catch (ApiException3 e) {
                ErrorReporter2.report(e, false, edt.getWindow());
            } catch (RuntimeException e) {
                log.error(e.getMessage(), e);
                if (!(e instanceof TaskCancelledException)) {  // a cancel (rethrown by schedule), no failure to show
                    edt.execute(window -> Dialogs.showError("Error", "The command failed.", String.valueOf(e.getMessage()), true, window));
                }
            }
        });
    }
}
