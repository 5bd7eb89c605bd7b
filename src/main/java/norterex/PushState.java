package norterex;

import org.eclipse.jgit.transport.RefSpec;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The push chosen in the commit dialog ("Commit & Push"): where to push, with which options, and the
// push operation once started.
public final class PushState extends PushProgress {
    private final ServerEntry target;
    private final boolean dryRun;
    private final CertificateStore context;
    private PushOptions options;
    private PushOperation operation;

    public PushState(@NotNull ServerEntry target, @NotNull RefSpec refSpec, boolean dryRun, @NotNull CertificateStore context) {
        super(target.getName(), refSpec);
        this.target = target;
        this.dryRun = dryRun;
        this.context = context;
    }

    public void setOptions(@Nullable PushOptions options) {
        this.options = options;
    }

    // Remembers the push operation that now runs for this state.
    public void start(@NotNull PushOperation operation) {
        this.operation = operation;
    }
}
