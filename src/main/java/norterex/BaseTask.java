package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A background command whose work is done in runTask(); what it returns runs on the UI thread.
public abstract class BaseTask implements ToolCommand {

    @Nullable
    protected abstract EdtTask runTask(@NotNull ProgressListener listener, @NotNull CancellationToken token) throws ApiException3;

    @Override
    @Nullable
    public EdtTask run(@NotNull ProgressListener progress, @NotNull CancellationToken token) {
        return runTask(progress, token);
    }
}
