package norterex;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

// What Mercurial commands of a window run with: the configured executable, the window and the queue running them.
public final class HgContext {
    private final HgSettings executable;
    private final ActionContext context;
    private final Executor queue = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), runnable -> {
        Thread thread = new Thread(runnable, "Mercurial commands");
        thread.setDaemon(true);
        return thread;
    });

    public HgContext(@NotNull HgSettings executable, @NotNull ActionContext context) {
        this.executable = executable;
        this.context = context;
    }

    @NotNull
    public HgSettings getHgExecutable() {
        return executable;
    }

    // runs background commands in the queue, their UI part in the window of the context
    @NotNull
    public TaskRunner getTaskRunner() {
        return new WindowTaskRunner(queue::execute, context instanceof CertificateStore ? (CertificateStore) context : new CertificateStore(null));
    }

    // runs the commands one after the other, off the UI thread
    @NotNull
    public Executor getQueue() {
        return queue;
    }
}
