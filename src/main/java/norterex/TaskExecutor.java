package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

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
        FileToolItem repository = new FileToolItem((java.io.File) files.iterator().next(), RepoPath.ROOT);
        submit(new RepositoryTask(java.util.Collections.singleton(repository), true) {
            @Override
            protected EdtTask executeFor(@NotNull ToolItem entry, @NotNull ClientSession session, @NotNull ToolContextArg context,
                                         @NotNull ToolListenerArg listener, @NotNull ProgressListener progress, @NotNull CancellationToken token) {
                try {
                    return task.run(new RefreshOptions2(), context, listener, progress, token);
                } catch (TaskCancelledException e) {
                    throw e;  // a cancel, no failure to show
                } catch (RuntimeException e) {  // ApiException3, and JGit's unchecked errors too (a config value it cannot read)
                    context.addError(e.getMessage());
                    return null;
                }
            }
        }, operation);
    }

    // loads the message state of the commit's repository in the background and hands the editor for a new message
    // (messageSource's message if given, else the loaded one) to the listener on the UI thread
    default void requestMessageEditor(@NotNull Commit commit, @Nullable Commit messageSource, @NotNull CertificateStore window,
                                      @NotNull EditorReadyListener listener) {
        RepositoryEntry repository = ((CommitRow) commit).getRepository();
        String message = messageSource != null ? messageSource.getRefName().getValue() : null;
        FileToolItem entry = new FileToolItem(repository.getRepository(), repository.getPath());
        submit(new RepositoryTask(java.util.Collections.singleton(entry), true) {
            @Override
            protected EdtTask executeFor(@NotNull ToolItem item, @NotNull ClientSession session, @NotNull ToolContextArg context,
                                         @NotNull ToolListenerArg toolListener, @NotNull ProgressListener progress, @NotNull CancellationToken token) {
                try {
                    CommitSnapshot snapshot = CommitActions.snapshotOf(session);
                    String text = CommitActions.messageOf(session, progress);
                    return target -> listener.onResult(CommitActions.prepare(message, repository.getPath(), new RefreshOptions2()::open, snapshot, text, target));
                } catch (ApiException3 e) {
                    context.addError(e.getMessage());
                    return null;
                }
            }
        }, new Operation("Load Commit Message"));
    }

    // runs a command that needs no session (e.g. initializing a new repository) in the background
    default void execute(@NotNull Runnable command, @NotNull Operation operation) {
        Thread thread = new Thread(command, operation.getTitle());
        thread.setDaemon(true);
        thread.start();
    }
}
