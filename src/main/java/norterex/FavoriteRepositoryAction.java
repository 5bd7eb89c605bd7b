/*
 * A check-style action that toggles the favorite flag of the repositories selected in the
 * tracker's current state snapshot. The check mark shows only when every selected repository is
 * already a favorite. Performing the action sets all selected repositories to the opposite of that
 * mark, then refreshes the tracker.
 */
package norterex;

import java.util.Set;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

// Repository > Favorite: marks the selected repositories as favorites, or unmarks them when all of them are.
public final class FavoriteRepositoryAction extends SelectionAction {
    private final RepositoryTracker tracker;
    private final RepositoryOperations repositories;

    public FavoriteRepositoryAction(@NotNull RepositoryTracker tracker, @NotNull RepositoryOperations repositories) {
        super(tracker);
        this.tracker = tracker;
        this.repositories = repositories;
        this.setActionId(Actions.repositoryFavorite);
        this.initialize();
    }

    @Override
    public int getStyle() {
        return SWT.CHECK;
    }

    @Override
    public boolean isSelected() {
        Set<Repository2> selected = tracker.getStateSnapshot().getSelectedRepositories();
        // An empty selection reads as unchecked.
        return !selected.isEmpty() && selected.stream().allMatch(Repository2::isFavorite);
    }

    @Override
    protected boolean isApplicable(@NotNull Object target) {
        // Applicable whenever the tracker holds at least one repository, even if none is selected.
        return ((RepositoryTracker)target).getStateSnapshot().getRepositoryCount() > 0;
    }

    @Override
    protected void performAction(@NotNull Object target) {
        // A mixed selection, e.g. one favorite and one not, makes isSelected false, so both become
        // favorites.
        boolean favorite = !isSelected();
        repositories.getManager().setRepositoriesFavorite(((RepositoryTracker)target).getStateSnapshot().getSelectedRepositories(), favorite);
        ((RepositoryTracker)target).refresh();
    }
}
