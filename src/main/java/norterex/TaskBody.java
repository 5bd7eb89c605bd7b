package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The background part of a command: runs with the given session factory and returns the UI-thread part.
public interface TaskBody {
    @Nullable
    EdtTask run(@NotNull Object session, @NotNull ProgressListener progress, @NotNull CancellationToken cancellation, @NotNull CertificateStore window) throws ApiException3;
}
