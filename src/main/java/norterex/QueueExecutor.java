package norterex;

// The executor side of a task queue: takes runnables, drops queued ones, and tells when the queue ran empty.
interface QueueExecutor {

    void execute(Runnable runnable);

    void cancel(Runnable runnable);

    void flushPending();
}
