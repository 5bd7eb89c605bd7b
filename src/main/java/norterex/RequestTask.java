/*
 * Runs a tool request off the UI thread with no progress reporting and its own cancellation token.
 * Any UI-thread task the request returns is passed to the executor unless the token was cancelled.
 * Request failures are only logged.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// Runs a tool request in the background with its context and hands the UI-thread part to the executor.
public class RequestTask implements Runnable {
    private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.request");

    private final ToolRequest request;
    private final Object context;
    private final EdtExecutor executor;
    private final CancellationToken cancellation;

    public RequestTask(@NotNull ToolRequest request, Object context, @NotNull EdtExecutor executor) {
        this.request = request;
        this.context = context;
        this.executor = executor;
        this.cancellation = ArmedCancellation.create(true);
    }

    @Override
    public void run() {
        try {
            EdtTask task = request.run(context, ProgressListener.NONE, cancellation);
            // A null task means the request has no UI-thread part, and a cancelled token drops the
            // task that came back.
            if (task != null && !cancellation.isCancelled()) {
                executor.execute(task);
            }
        } catch (ApiException3 e) {
            LOG.warn(e.getMessage(), e);
        }
    }
}
