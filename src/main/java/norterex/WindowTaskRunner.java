package norterex;

import org.jetbrains.annotations.NotNull;

// Runs background commands of a window on the application's task queue; their UI part then runs with the window.
public final class WindowTaskRunner implements TaskRunner {
    private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.tasks");

    private final ProcessSettings queue;
    private final CertificateStore window;

    public WindowTaskRunner(@NotNull ProcessSettings queue, @NotNull CertificateStore window) {
        this.queue = queue;
        this.window = window;
    }

    @Override
    public void runTask(@NotNull String title, @NotNull String message, @NotNull ToolCommand command) {
        LOG.info(title + ": " + message);
        queue.execute(() -> {
            EdtTask followUp = command.run(ProgressListener.NONE, new FlagCancellation());
            if (followUp != null) {
                Resolver.asyncExec(() -> followUp.runInEdt(window));
            }
        });
    }
}
