package norterex;

import org.jetbrains.annotations.NotNull;

// A background task run on the application's executor; it stops early when its token is cancelled.
public abstract class Task implements Stateful, Runnable {
    private final CancellationToken token = new CancellationToken() {
        private volatile boolean cancelled;

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }
    };

    public void cancel() {
        token.setCancelled(true);
    }

    @Override
    public final void run() {
        Thread thread = Thread.currentThread();
        String oldName = thread.getName();
        thread.setName(getName());
        try {
            run(token);
        } catch (CancelledException ignored) {
            // cancelled: the result is not needed any more
        } finally {
            thread.setName(oldName);
        }
    }

    @NotNull
    @Override
    public String getName() {
        return getClass().getSimpleName();
    }
}
