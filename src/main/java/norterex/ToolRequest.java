package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A request to a tool session: background work run with the context the session creates for it,
// returning the part to run on the UI thread afterwards.
public interface ToolRequest {
    @Nullable
    EdtTask run(@NotNull Object context, @NotNull ProgressListener progress, @NotNull CancellationToken cancellation) throws ApiException3;
}
