package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A job run by the task executor in the background; its result runs in the UI thread afterwards.
public interface BackgroundJob {
    @Nullable
    EdtTask run(@NotNull Object session, @NotNull ProgressListener progress, @NotNull CancellationToken cancellation, @NotNull CertificateStore window) throws ApiException3;
}
