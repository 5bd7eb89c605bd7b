package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A push to run: sessions, branches, the executor, the window and, per repository key, the targets to push.
public final class PushRequest {
    private final RefreshOptions2 sessions;
    private final BranchList branches;
    private final ProcessSettings executor;
    private final CertificateStore window;
    @Nullable
    private MultiMap<String, PushTarget> mapping;

    public PushRequest(@NotNull RefreshOptions2 sessions, @NotNull BranchList branches, @NotNull ProcessSettings executor, @NotNull CertificateStore window) {
        this.sessions = sessions;
        this.branches = branches;
        this.executor = executor;
        this.window = window;
    }

    public void setMapping(@Nullable MultiMap<String, PushTarget> mapping) {
        this.mapping = mapping;
    }

    @NotNull
    public ProcessSettings getExecutor() {
        return executor;
    }
}
