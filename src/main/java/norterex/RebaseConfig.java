package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

// What the rebase/push actions of a window need: its window, the executor for repository tasks and a temp directory.
public final class RebaseConfig {
    private final CertificateStore certificateStore;
    private final TaskExecutor executor;
    private final File tempDirectory;

    public RebaseConfig(@NotNull CertificateStore certificateStore, @NotNull TaskExecutor executor, @NotNull File tempDirectory) {
        this.certificateStore = certificateStore;
        this.executor = executor;
        this.tempDirectory = tempDirectory;
    }

    @NotNull
    public CertificateStore getCertificateStore() {
        return certificateStore;
    }

    @NotNull
    public TaskExecutor getExecutor() {
        return executor;
    }

    @NotNull
    public File getTempDirectory() {
        return tempDirectory;
    }
}
