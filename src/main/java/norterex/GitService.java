package norterex;

import org.jetbrains.annotations.NotNull;

// What commit-editing actions of a window need: the window and the queue their Git operations run in.
public interface GitService {
    @NotNull
    CertificateStore getCertificateStore();

    @NotNull
    OperationQueue getTaskQueue();

    // the session of the window's tool view in which its file operations run
    @NotNull
    ToolSession getSession();

    // Runs Git operations of the window one after the other in the background.
    interface OperationQueue {
        void submit(@NotNull ToolTask task, @NotNull Operation operation);
    }
}
