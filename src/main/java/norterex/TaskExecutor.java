package norterex;

import org.jetbrains.annotations.NotNull;

// Runs repository tasks as background operations.
public interface TaskExecutor {

    void submit(@NotNull RepositoryTask task, @NotNull Operation operation);

    // runs the tool task once, as a repository task on the repository of its first file (ToolTask.getFiles());
    // the task opens the sessions it needs itself, its failure is reported like that of any repository task
    default void runTask(@NotNull ToolTask task, @NotNull Operation operation) {
        java.util.Set files = task.getFiles();
        if (files.isEmpty()) {
            return;
        }
        ItemFactory2 repository = new ItemFactory2((java.io.File) files.iterator().next(), RepoPath.ROOT);
        submit(new RepositoryTask(java.util.Collections.singleton(repository), true) {
            @Override
            protected EdtTask executeFor(@NotNull ToolItem entry, @NotNull ClientSession session, @NotNull ToolContextArg context,
                                         @NotNull ToolListenerArg listener, @NotNull ProgressListener progress, @NotNull CancellationToken token) {
                try {
                    return task.run(new RefreshOptions2(), context, listener, progress, token);
                } catch (ApiException3 e) {
                    context.addError(e.getMessage());
                    return null;
                }
            }
        }, operation);
    }

    // runs a command that needs no session (e.g. initializing a new repository) in the background
    default void execute(@NotNull Runnable command, @NotNull Operation operation) {
        Thread thread = new Thread(command, operation.getTitle());
        thread.setDaemon(true);
        thread.start();
    }
}
