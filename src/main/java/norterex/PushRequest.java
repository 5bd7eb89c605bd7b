package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A push to run: sessions, branches, the executor, the window and, per repository key, the targets to push.
public final class PushRequest {
    private final ProcessSettings executor;

    public PushRequest(@NotNull RefreshOptions2 sessions, @NotNull BranchList branches, @NotNull ProcessSettings executor, @NotNull CertificateStore window) {
        this.executor = executor;
    }

    public void setMapping(@Nullable MultiMap<String, PushTarget> mapping) {
    }

    @NotNull
    public ProcessSettings getExecutor() {
        return executor;
    }
}
