package norterex;

import org.jetbrains.annotations.NotNull;

// A task of a SerialTaskQueue: runs in the background with the queue's token, which cancelAll cancels.
interface QueuedTask {

    String getName();

    void run(@NotNull CancellationToken queueMonitor);
}
