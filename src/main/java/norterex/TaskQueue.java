package norterex;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jetbrains.annotations.NotNull;

// Runs the background commands of a window one after the other; what a command returns for the
// UI thread is run there with the window. Failures are reported to the user.
public final class TaskQueue {
    private static final Logger2 log = LoggerFactory.getLogger("norterex.taskqueue");

    private final EdtExecutor edt;
    private final ExecutorService worker;

    public TaskQueue(@NotNull String name, @NotNull EdtExecutor edt) {
        this.edt = edt;
        this.worker = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, name);
            thread.setDaemon(true);
            return thread;
        });
    }

    public void submit(@NotNull ToolCommand command) {
        worker.execute(() -> {
            try {
                EdtTask result = command.run(ProgressListener.NONE, CancellationToken.NEVER);
                if (result != null) {
                    edt.execute(result);
                }
            } catch (ApiException3 e) {
                ErrorReporter2.report(e, false, edt.getWindow());
            } catch (RuntimeException e) {
                log.error(e.getMessage(), e);
            }
        });
    }
}
