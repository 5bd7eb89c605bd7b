package norterex;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

// Collects the refresh requests of a window's views and hands them to the refresher in one go: requests for the
// same repository that come in while one is pending are merged and handed over, on the task queue, after the delay
// of the refresh context.
public final class RefreshCoordinator implements ColumnSet {
    @NotNull
    private final RepositoryRefresher refresher;
    @NotNull
    private final ProcessSettings executor;
    @NotNull
    private final RepositoryHistoryStore history;
    @NotNull
    private final RefreshOptions refreshSettings;
    @NotNull
    private final RefreshContext context;
    private final Map<LocalRefresher, Set<Object>> pending = new LinkedHashMap<>();

    public RefreshCoordinator(@NotNull RepositoryRefresher refresher, @NotNull ProcessSettings executor, @NotNull RepositoryHistoryStore history,
                              @NotNull RefreshOptions refreshSettings, @NotNull RefreshContext context) {
        this.refresher = refresher;
        this.executor = executor;
        this.history = history;
        this.refreshSettings = refreshSettings;
        this.context = context;
    }

    // asks for a refresh of the given paths of the repository; with a full-scan setting the whole repository is refreshed
    public void requestRefresh(@NotNull LocalRefresher repository, @NotNull Collection paths) {
        boolean first;
        synchronized (pending) {
            first = pending.isEmpty();
            Set<Object> requested = pending.computeIfAbsent(repository, r -> new LinkedHashSet<>());
            if (refreshSettings.isFullScan()) {
                requested.add(new RepoRequest(RepoPath.ROOT, FileAccess.DEFAULT));
            } else {
                requested.addAll(paths);
            }
        }
        if (first) {
            CompletableFuture.delayedExecutor(context.getDelayMillis(), TimeUnit.MILLISECONDS, executor).execute(this::flush);
        }
    }

    private void flush() {
        Map<LocalRefresher, Set<Object>> requests;
        synchronized (pending) {
            requests = new LinkedHashMap<>(pending);
            pending.clear();
        }
        for (Map.Entry<LocalRefresher, Set<Object>> entry : requests.entrySet()) {
            history.markUsed(entry.getKey().getDirectory());
            refresher.scheduleRefresh(entry.getKey(), entry.getValue());
        }
    }
}
