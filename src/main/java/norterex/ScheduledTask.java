package norterex;

// Work run later on the UI thread: schedule() asks for a run, requests made before it runs come together;
// it runs only after start() and while canRun() agrees.
public abstract class ScheduledTask {
    private boolean started;
    private boolean scheduled;

    public synchronized void start() {
        started = true;
    }

    public void schedule() {
        synchronized (this) {
            if (scheduled) {
                return;
            }
            scheduled = true;
        }
        Resolver.asyncExec(this::runScheduled);
    }

    protected synchronized boolean canRun() {
        return started;
    }

    protected abstract void execute();

    private void runScheduled() {
        synchronized (this) {
            scheduled = false;
        }
        if (canRun()) {
            execute();
        }
    }
}
