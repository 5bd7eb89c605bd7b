package norterex;

import org.jetbrains.annotations.NotNull;

// Settings of merge commands: fast-forward handling, whether to commit, and the window to report to.
public final class MergeSettings implements BranchTargetOptions {
    private final boolean fastForwardOnly;
    private final boolean noCommit;
    private final CertificateStore certificateStore;

    public MergeSettings(boolean fastForwardOnly, boolean noCommit, @NotNull CertificateStore certificateStore) {
        this.fastForwardOnly = fastForwardOnly;
        this.noCommit = noCommit;
        this.certificateStore = certificateStore;
    }

    public boolean isFastForwardOnly() {
        return fastForwardOnly;
    }

    public boolean isNoCommit() {
        return noCommit;
    }

    @NotNull
    public CertificateStore getCertificateStore() {
        return certificateStore;
    }
}
