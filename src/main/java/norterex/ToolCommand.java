package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Work done on a background thread; the returned task (if any) is then run on the UI thread.
public interface ToolCommand {

    @Nullable
    EdtTask run(@NotNull ProgressListener progress, @NotNull CancellationToken token);
}
