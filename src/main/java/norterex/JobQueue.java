package norterex;

import org.jetbrains.annotations.NotNull;

// The operation service of a Bitbucket Server window.
public final class JobQueue extends OperationService {
    public JobQueue(@NotNull TaskQueue queue, @NotNull CertificateStore window, @NotNull HostingServices context) {
        super(queue, window, context);
    }
}
