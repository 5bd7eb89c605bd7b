package norterex;

// The pending end of a queued task: marked done once the task has run.
public final class TaskFuture {
    private boolean done;

    public TaskFuture(boolean done) {
        this.done = done;
    }

    public synchronized void markDone() {
        done = true;
    }
}
