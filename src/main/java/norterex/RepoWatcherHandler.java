package norterex;

import org.jetbrains.annotations.NotNull;

// Tells the repository watcher of a log window that an operation changed the repository's branches.
public final class RepoWatcherHandler implements DropHandler {
    @NotNull
    private final RepoWatcher watcher;
    @NotNull
    private final LogTab logTab;

    public RepoWatcherHandler(@NotNull RepoWatcher watcher, @NotNull LogTab logTab) {
        this.watcher = watcher;
        this.logTab = logTab;
    }

    @Override
    public void operationFinished(@NotNull ConnectionSettings settings) {
        if (!logTab.isDisposed()) {
            watcher.branchesChanged();
        }
    }
}
