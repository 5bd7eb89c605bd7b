package norterex;

import org.jetbrains.annotations.NotNull;

// The refresh coordinator of a repository panel: the panel hands it to its views as their column set; nothing asks
// it for a refresh (the views refresh through the panel's refresher).
public final class RefreshCoordinator implements ColumnSet {
    public RefreshCoordinator(@NotNull RepositoryRefresher refresher, @NotNull ProcessSettings executor, @NotNull RepositoryHistoryStore history,
                              @NotNull RefreshOptions refreshSettings, @NotNull RefreshContext context) {
    }
}
