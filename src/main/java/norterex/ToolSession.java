package norterex;

import org.jetbrains.annotations.NotNull;

// Runs the work of a tool view (log, changes): commands, background tasks, row requests and file operations.
public interface ToolSession {
    void onEvent(@NotNull ToolCommand command);

    // runs the background task (a command) in the session
    default void addTask(@NotNull ToolCommand task) {
        onEvent(task);
    }

    // runs the background part in the session, with sessions opened on demand (its dialogs have no parent window)
    default void submit(@NotNull TaskBody body) {
        addTask((progress, token) -> {
            try {
                return body.run(new RefreshOptions2(), progress, token, new CertificateStore(null));
            } catch (ApiException3 e) {
                return window -> ErrorReporter2.report(e, false, window);
            }
        });
    }

    // runs the tool task in the session; its errors are shown afterwards, titled by the operation
    default void submit(@NotNull ToolTask task, @NotNull Operation operation) {
        addTask(command(task, operation));
    }

    // the tool task as a background command with sessions opened for it; its errors are shown titled by the operation
    @NotNull
    static ToolCommand command(@NotNull ToolTask task, @NotNull Operation operation) {
        return command(task, operation, null);
    }

    // as above; its messages and errors also go to the Output view, if given
    @NotNull
    static ToolCommand command(@NotNull ToolTask task, @NotNull Operation operation, @org.jetbrains.annotations.Nullable OutputView output) {
        return (progress, token) -> {
            java.util.List<String> errors = new java.util.ArrayList<>();
            OutputHandle out = output != null ? output.open(new OutputKey(operation.getTitle())) : null;
            EdtTask result;
            try {
                result = task.run(new RefreshOptions2(), new BackgroundToolContext(message -> {
                    progress.setText(message);
                    if (out != null) out.append(message);
                }, error -> {
                    errors.add(error);
                    if (out != null) out.append(error);
                }), new ToolListenerArg() {
                }, progress, token);
            } catch (ApiException3 e) {
                errors.add(e.getMessage());
                if (out != null) out.append(operation.getTitle() + " failed: " + e.getMessage());
                result = null;
            }
            EdtTask finish = result;
            return window -> {
                if (finish != null) {
                    finish.runInEdt(window);
                }
                if (!errors.isEmpty()) {
                    Dialogs.showError(operation.getTitle(), operation.getTitle() + " failed.", String.join("\n", errors), true, window);
                }
            };
        };
    }

    void onTask(@NotNull BackgroundTask task);

    void onRequest(@NotNull ToolRequest request);

    void onOperation(@NotNull ToolTask task, @NotNull OperationInfo info);
}
