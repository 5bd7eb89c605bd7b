package norterex;

import org.jetbrains.annotations.NotNull;

// Where the sync (pull/fetch) actions of a window run: the window and the executor for repository tasks.
public interface SyncScope extends ActionOwner {
    @NotNull
    CertificateStore getWindow();

    @NotNull
    TaskExecutor getExecutor();
}
