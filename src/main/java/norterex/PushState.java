package norterex;

import org.eclipse.jgit.transport.RefSpec;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The push chosen in the commit dialog ("Commit & Push"): where to push, with which options, and the
// push operation once started.
public final class PushState extends PushProgress {
    public PushState(@NotNull ServerEntry target, @NotNull RefSpec refSpec, boolean dryRun, @NotNull CertificateStore context) {
        super(target.getName(), refSpec);
    }

    public void setOptions(@Nullable PushOptions options) {
    }

    // Remembers the push operation that now runs for this state.
    public void start(@NotNull PushOperation operation) {
    }
}
