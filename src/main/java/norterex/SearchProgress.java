/*
 * Hands each command to the queue with its own cancellation token, stored in token so that stop()
 * cancels the latest run. The command reports progress to a listener that only logs. A follow-up
 * that the command returns runs through Resolver on the panel's shell, unless that run was
 * cancelled.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// Runs the setup wizard's background commands (searching/verifying executables) on the task queue and
// their UI-thread follow-up on the wizard's window; stop() cancels the running command.
public final class SearchProgress implements TaskRunner {

    private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.setup");

    private final InstallationSearchPanel panel;
    private final boolean cancellable;
    private final boolean modal;
    private final ProcessSettings queue;

    /**
     * volatile because stop() may be called from another thread than the one that replaced the
     * token in run().
     */
    private volatile CancellationToken token = new FlagCancellation();

    public SearchProgress(@NotNull InstallationSearchPanel panel, boolean cancellable, boolean modal, @NotNull ProcessSettings queue) {
        this.panel = panel;
        this.cancellable = cancellable;
        this.modal = modal;
        this.queue = queue;
    }

    @Override
    public void runTask(@NotNull String title, @NotNull String message, @NotNull ToolCommand command) {
        run(title, message, command);
    }

    public void run(@NotNull String title, @NotNull String message, @NotNull ToolCommand command) {
        // A fresh token per run, so stop() cancels only the run started last, not earlier runs
        // still going.
        CancellationToken current = new FlagCancellation();
        token = current;
        LOG.info(title + ": " + message + (modal ? " (modal)" : "") + (cancellable ? " (cancellable)" : ""));
        ProgressListener progress = new ProgressListener() {
            @Override
            public void setText(String text) {
                if (text != null) {
                    LOG.debug(title + ": " + text);
                }
            }

            @Override
            public void update(long value, long maxValue) {
                LOG.debug(title + ": " + value + "/" + maxValue);
            }
        };
        queue.execute(() -> {
            EdtTask followUp = command.run(progress, current);
            // Checks this run's own token, not the field, which a later run may have replaced.
            if (followUp != null && !current.isCancelled()) {
                Resolver.run(() -> followUp.runInEdt(panel.getSettings()), panel.getShell());  // not once the wizard is closed
            }
        });
    }

    public void stop() {
        token.setCancelled(true);
    }
}
