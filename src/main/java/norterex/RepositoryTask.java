package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A task that runs once for each of a set of repositories, each with its own client session.
public abstract class RepositoryTask {

    private final Set entries;
    private final boolean stopOnError;

    protected RepositoryTask(@NotNull Set entries, boolean stopOnError) {
        this.entries = entries;
        this.stopOnError = stopOnError;
    }

    @NotNull
    public Set getEntries() {
        return entries;
    }

    public boolean isStopOnError() {
        return stopOnError;
    }

    // the work for one repository; the returned task (if any) runs on the UI thread afterwards
    @Nullable
    protected abstract EdtTask executeFor(@NotNull ToolItem entry, @NotNull ClientSession session, @NotNull ToolContextArg context,
                                          @NotNull ToolListenerArg listener, @NotNull ProgressListener progress, @NotNull CancellationToken token);
}
