/*
 * Reacts to preference events by comparing the current refresh scope with the last one it saw.
 * Only when the scope differs does it store the new scope and refresh each repository selected in
 * the table from its root path. Events that leave the scope unchanged do nothing.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

final class RefreshModeListener implements ChangeHandler {
    private RefreshMode lastState;
    final RefreshOptions stateSource;
    final CommitSelectionModel tableView;
    final RepositoryRefresher refreshService;

    RefreshModeListener(RefreshOptions stateSource, CommitSelectionModel tableView, RepositoryRefresher refreshService) {
        this.stateSource = stateSource;
        this.tableView = tableView;
        this.refreshService = refreshService;
        // Seeded at construction, so the first event refreshes nothing unless the scope has moved
        // since then.
        this.lastState = this.stateSource.getScope();
    }

    @Override
    public void event(@NotNull Set settingsByFilter) {
        if (settingsByFilter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            RefreshMode refreshMode = this.stateSource.getScope();
            if (refreshMode != this.lastState) {
                this.lastState = refreshMode;
                for (LocalRefresher repository : (Set<LocalRefresher>) this.tableView.getSelectedModels()) {
                    this.refreshService.refreshRepository(repository, Collections.singleton(new RepoRequest(RepoPath.ROOT, FileAccess.DEFAULT)), false, false, true, null);
                }
            }
        }
    }

}
