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

    // the settings as "merge.fastForwardOnly" and "merge.noCommit" (both off by default) say, reporting to the window
    @NotNull
    public static MergeSettings load(@NotNull CertificateStore window) {
        return new MergeSettings(Settings.getBoolean("merge.fastForwardOnly", false), Settings.getBoolean("merge.noCommit", false), window);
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
