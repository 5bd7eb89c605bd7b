package norterex;

// The pending end of a queued task: marked done once the task has run.
public final class TaskFuture {
    public TaskFuture(boolean done) {
    }

    public synchronized void markDone() {
    }
}
