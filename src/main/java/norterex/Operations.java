/*
 * Runs queued work strictly one item at a time on the given executor. add appends to a FIFO and
 * starts a drain only when none is active, and the drain polls until the queue is empty. enqueue
 * turns a repository operation into such work, opening a background session on the repository's
 * root.
 */
package norterex;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

// The Git operations queued by a window's actions: run one after the other in the background.
public final class Operations implements OperationQueue {
    private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.operations");

    private final Executor executor;
    private final Queue<Runnable> queue = new ArrayDeque<>();
    /**
     * True while a drain is scheduled or running; it is guarded by this object's lock, together
     * with queue.
     */
    private boolean running;

    public Operations(@NotNull Executor executor) {
        this.executor = executor;
    }

    public synchronized void add(@NotNull Runnable operation) {
        queue.add(operation);
        if (!running) {
            running = true;
            executor.execute(this::runQueued);
        }
    }

    // runs the repository operation in turn; its description is logged when it starts
    @Override
    public void enqueue(@NotNull RepoOperation operation, @NotNull Operation description) {
        add(() -> {
            LOG.info("Running " + description.getTitle());
            ProjectEntry2 repository = operation.getRepository();
            ToolContextArg context = new BackgroundToolContext(LOG::info, error -> LOG.error(description.getTitle() + ": " + error));
            try (ClientSession session = new ClientSession(repository, ClientSession.MUST_EXIST | ClientSession.BACKGROUND)) {
                operation.perform(new FileToolItem(repository, RepoPath.ROOT), session, context, new ToolListenerArg() {
                }, ProgressListener.NONE, CancellationToken.NEVER);
            } catch (ApiException3 ex) {
                LOG.error(description.getTitle() + " failed", ex);
                Dialogs.showAsyncWarning(description.getTitle(), description.getTitle() + " failed.", ex.getMessage(), true, new CertificateStore(null));  // as the main window's queue shows it
            }
        });
    }

    /**
     * Polling and clearing running happen under one lock, so an add that arrives after the last
     * poll sees running as false and schedules a new drain. Each item runs outside the lock, so
     * add never waits for it.
     */
    private void runQueued() {
        while (true) {
            Runnable next;
            synchronized (this) {
                next = queue.poll();
                if (next == null) {
                    running = false;
                    return;
                }
            }
            try {
                next.run();
            } catch (RuntimeException ex) {
                // Caught so that one failing item does not stop the items queued after it.
                LOG.error("Operation failed: " + next, ex);
            }
        }
    }
}
