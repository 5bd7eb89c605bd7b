package norterex;

import org.jetbrains.annotations.NotNull;

// The queue of a window that runs Git operations on repositories one after the other in the background.
public interface OperationQueue {
    // runs operation when the operations queued before it are done; description names it in the progress
    void enqueue(@NotNull RepoOperation operation, @NotNull Operation description);
}
