package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Fills a context menu for the selected repositories; cancel() stops a fill still in progress.
public abstract class TaskBase {
    public abstract void handle(@Nullable List repos, @NotNull MenuSink menu);

    public abstract void cancel();
}
