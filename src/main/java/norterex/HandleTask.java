package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A background task that works on repository handles it opens itself; what it returns (a dialog to show, for
// example) runs on the UI thread with the window afterwards. The callback may hand over UI work early.
@FunctionalInterface
public interface HandleTask {
    @Nullable
    UiTask run(@NotNull RepoHandleProvider handles, @Nullable ProgressHandle progress, @NotNull TaskCallback callback,
               @NotNull CertificateStore window) throws ApiException3;
}
