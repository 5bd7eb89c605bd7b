/*
 * Runs tool commands and repository tasks on a background queue and hands what they produce back
 * to the UI thread. The static run and start methods add a job to a ProcessSettings queue; a
 * returned EdtTask goes either to a given EdtExecutor or, through Resolver.asyncExec, to the
 * window, and a RuntimeException becomes an error dialog when reportErrors is set. The instance
 * methods use the TaskQueue given to the constructor. runInBackground registers a BackgroundTask
 * for a commit row, and submit runs a RepositoryTask once per entry, each with its own session
 * from the CommitService, then returns one EdtTask that replays the collected results and shows
 * the collected errors.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class BackgroundRunner implements TaskExecutor {

    /**
     * Package-visible; submit opens one ClientSession from it for each entry of a task.
     */
    final CommitService repository;
    private final TaskQueue executor;

    public BackgroundRunner(@NotNull CommitService commitService, @NotNull TaskQueue taskQueue) {
        this.repository = commitService;
        this.executor = taskQueue;
    }

    // like start; what the command returns is handed to edt, errors are shown on the window
    public static void run(@NotNull ToolCommand command, @NotNull ProcessSettings executor, @NotNull String title,
                           boolean cancellable, boolean reportErrors, @NotNull EdtExecutor edt, @NotNull CertificateStore window) {
        // Only queues the job, so run returns at once and the command runs later on the queue.
        executor.add(() -> {
            try {
                // When cancellable is false, the command gets the shared NEVER token instead of a
                // monitor of its own.
                EdtTask result = command.run(ProgressListener.NONE, cancellable ? new CancellableMonitor(CancellationToken.NEVER) : CancellationToken.NEVER);
                if (result != null) {
                    edt.execute(result);
                }
            } catch (RuntimeException e) {
                if (reportErrors) {
                    // This catch runs on the queue thread, so the dialog is posted to the UI
                    // thread; its text is the title plus " failed." and the exception message.
                    Resolver.asyncExec(() -> Dialogs.showError(title, title + " failed.", e.getMessage(), true, window));
                }
            }
        });
    }

    // runs the command on the executor, off the UI thread; what it returns then runs on the UI thread with the window.
    // cancellable: the command gets a token of its own to cancel with; reportErrors: a failure is shown on the window
    public static void start(@NotNull ToolCommand command, @NotNull ProcessSettings executor, @NotNull String title,
                             boolean cancellable, boolean reportErrors, @NotNull CertificateStore window) {
        executor.add(() -> {
            try {
                EdtTask result = command.run(ProgressListener.NONE, cancellable ? new CancellableMonitor(CancellationToken.NEVER) : CancellationToken.NEVER);
                if (result != null) {
                    // The result runs later, on the UI thread, with the window captured by this
                    // call.
                    Resolver.asyncExec(() -> result.runInEdt(window));
                }
            } catch (RuntimeException e) {
                if (reportErrors) {
                    Resolver.asyncExec(() -> Dialogs.showError(title, title + " failed.", e.getMessage(), true, window));
                }
            }
        });
    }

    public static void runInBackground(@NotNull ToolCommand command, @NotNull ProcessSettings executor, @NotNull String title,
                                       boolean cancellable, boolean reportErrors, @NotNull CertificateStore window) {
        start(command, executor, title, cancellable, reportErrors, window);
    }

    public void runInBackground(@NotNull final CommitRow commitRow, @Nullable String s, @NotNull final CertificateStore certificateStore, @NotNull final EditorReadyListener resultListener3) {
        Resolver.assertEdt(); // called from the UI; the work itself runs in the queue
        this.executor.register(new BackgroundTask(this, commitRow, resultListener3, s));  // a failure is shown on the window
    }

    /**
     * The commit is cast to CommitRow, so a Commit of another type throws ClassCastException here.
     */
    public void runInBackground(@NotNull Commit commit, @Nullable String s, @NotNull CertificateStore certificateStore, @NotNull EditorReadyListener resultListener3) {
        runInBackground((CommitRow) commit, s, certificateStore, resultListener3);
    }

    // runs the task for each of its repositories, with a session of the commit service, in the queue
    @Override
    public void submit(@NotNull RepositoryTask task, @NotNull Operation operation) {
        // The queue supplies progress and token; the job returns a window task that the queue is
        // expected to run afterwards.
        this.executor.submit((progress, token) -> {
            // Both lists belong to this one job: they are filled on the queue thread and read
            // later by the returned window task.
            java.util.List<String> errors = new java.util.ArrayList<>();
            java.util.List<EdtTask> results = new java.util.ArrayList<>();
            // Every entry shares this context, so errors added by a task land in the same list as
            // caught exceptions, and its log messages go to FetchMode.BACKGROUND.
            ToolContextArg toolContext = new ToolContextArg() {
                @Override
                public void log(@NotNull String message) {
                    FetchMode.BACKGROUND.onMessage(message);
                }

                @NotNull
                @Override
                public FetchMode getFetchMode() {
                    return FetchMode.BACKGROUND;
                }

                @Override
                public void addError(@NotNull String error) {
                    errors.add(error);
                }
            };
            // Entries are cast to ToolItem and then to ProjectEntry2; an entry of another type
            // throws ClassCastException and ends the job.
            for (Object entry : task.getEntries()) {
                ToolItem item = (ToolItem) entry;
                // Try-with-resources closes each entry's session before the next entry starts, and
                // also when ApiException3 is thrown.
                try (ClientSession session = this.repository.open((ProjectEntry2) item)) {
                    EdtTask result = task.executeFor(item, session, toolContext, new ToolListenerArg() {
                    }, progress, token);
                    if (result != null) {
                        results.add(result);
                    }
                } catch (ApiException3 e) {
                    errors.add(e.getMessage());
                    // With stopOnError, the remaining entries are skipped, but results gathered so
                    // far still run. Example: three entries where the second throws, so the first
                    // result runs, the error is shown, and the third entry never runs.
                    if (task.isStopOnError()) {
                        break;
                    }
                }
            }
            // Results replay in entry order before any error is shown, and all errors go into one
            // dialog, joined by newlines.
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
}
