package norterex;

import org.jetbrains.annotations.NotNull;

// Runs the work of a tool view (log, changes): commands, background tasks, row requests and file operations.
public interface ToolSession {
    void onEvent(@NotNull ToolCommand command);

    // runs the background task (a command) in the session
    default void addTask(@NotNull ToolCommand task) {
        onEvent(task);
    }

    void onTask(@NotNull BackgroundTask task);

    void onRequest(@NotNull ToolRequest request);

    void onOperation(@NotNull ToolTask task, @NotNull OperationInfo info);
}
