package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

// A queued refresh of some paths of a repository (RefreshBase runs them); two tasks of the same repository can be merged.
public abstract class PathRefreshTask {
    private final LocalRefresher refresher;
    private final Collection paths;
    private final boolean singleTask;

    protected PathRefreshTask(@NotNull LocalRefresher refresher, @NotNull Collection paths, boolean singleTask) {
        this.refresher = refresher;
        this.paths = paths;
        this.singleTask = singleTask;
    }

    @NotNull
    public LocalRefresher getRefresher() {
        return refresher;
    }

    @NotNull
    public Collection getPaths() {
        return paths;
    }

    // whether the task refreshes on its own (not merged with others)
    public boolean isSingleTask() {
        return singleTask;
    }

    public abstract boolean isCancelled();

    public abstract void cancel();

    public abstract void perform(@NotNull Runnable startRunnable) throws ApiException3;

    // one task doing the work of this and other (of the same repository)
    @NotNull
    public abstract PathRefreshTask merge(@NotNull PathRefreshTask other);
}
