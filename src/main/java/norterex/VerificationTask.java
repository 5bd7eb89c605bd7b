/*
 * Gives subclasses a cancellable tool command that also needs its executor's window. run hands the
 * progress and token on to doRun, and adds the window it looks up from the executor each time it
 * is called.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A background check (e.g. of an executable) that reports to the window of its executor.
public abstract class VerificationTask implements ToolCommand {

    /**
     * One logger under a shared name, used by every subclass.
     */
    protected static final NamedLogger LOG = LoggerFactory.getLogger("norterex.tools");

    private final EdtExecutor executor;

    protected VerificationTask(@NotNull EdtExecutor executor) {
        this.executor = executor;
    }

    @Nullable
    protected abstract EdtTask doRun(@NotNull ProgressListener progress, @NotNull CancellationToken token, @NotNull CertificateStore window);

    @Nullable
    @Override
    public EdtTask run(@NotNull ProgressListener progress, @NotNull CancellationToken token) {
        return doRun(progress, token, executor.getWindow());
    }
}
