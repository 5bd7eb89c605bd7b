/*
 * Action that opens the selected repositories, or all repositories of one selected group, in new
 * windows, and brings forward windows that already show any of them. isApplicable and
 * hasRepositories judge the tracker snapshot, the lock state and the set of repositories shown in
 * windows. runAction builds the target set, drops hidden repositories that no window shows,
 * focuses the existing windows for the overlap and then asks RepositoryOperations to open the
 * whole set.
 */
package norterex;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class OpenInNewWindowAction extends SelectionAction {
    private final RepositoryOperations repositories;
    private final ProjectView openWindows;

    public OpenInNewWindowAction(@NotNull RepositoryTracker tracker, @NotNull RepositoryOperations repositories, @NotNull ProjectView openWindows) {
        super(tracker);
        this.repositories = repositories;
        this.openWindows = openWindows;
        this.setActionId(Actions.repositoryOpenInNewWindow);
        this.setLabel("Open Repository in New Window");
        this.setDescription("Open the selected repository in a new window.");
        this.initialize();
    }

    protected boolean isApplicable(@NotNull RepositoryTracker tracker) {
        RepoListSelection snapshot = tracker.getStateSnapshot();
        Set windowRepositories = this.openWindows.getWindowRepositories();
        // With repositories selected, the outcome depends on the single selected repository. If
        // there is none, the tracker must be unlocked. A visible repository is always allowed. A
        // hidden one is allowed only when more than one window repository exists, the tracker is
        // unlocked and a window already shows it.
        if (snapshot.getRepositoryCount() > 0) {
            Repository2 repository = snapshot.getSelectedRepository();
            if (repository == null) {
                return !tracker.isLocked();
            } else if (!repository.isHidden()) {
                return true;
            } else {
                return windowRepositories.size() > 1 && !tracker.isLocked() && windowRepositories.contains(repository);
            }
        } else {
            // Without selected repositories, a selected group counts only if the tracker is
            // unlocked and the group holds at least one repository.
            Group group = snapshot.getSelectedGroup();
            if (group != null && !tracker.isLocked()) {
                return this.repositories.getManager().getRepositoriesInGroup(group).size() > 0;
            } else {
                return false;
            }
        }
    }

    protected boolean hasRepositories(@NotNull RepositoryTracker tracker) {
        RepoListSelection snapshot = tracker.getStateSnapshot();
        // The comparisons bind before the exclusive or, so this is true when exactly one of two
        // things holds: some repository is selected, or exactly one group is selected. Example:
        // two repositories and one group give true ^ true = false.
        return snapshot.getRepositoryCount() > 0 ^ snapshot.getSelectedGroupCount() == 1;
    }

    protected void runAction(@NotNull RepositoryTracker tracker) {
        RepoListSelection snapshot = tracker.getStateSnapshot();
        Object selected;
        if (snapshot.getRepositoryCount() > 0) {
            // Copied so the removals below do not change the snapshot's set.
            selected = new HashSet(snapshot.getSelectedRepositories());
        } else {
            Group group = snapshot.getSelectedGroup();
            // With no repositories and no group selected, there is nothing to open.
            if (group == null) {
                return;
            }

            selected = this.repositories.getManager().getRepositoriesInGroup(group);
        }

        Set windowRepositories = this.openWindows.getWindowRepositories();
        Iterator iterator = ((Set)selected).iterator();

        // Hidden repositories are only kept when a window already shows them.
        while(iterator.hasNext()) {
            Repository2 repository = (Repository2)iterator.next();
            if (repository.isHidden() && !windowRepositories.contains(repository)) {
                iterator.remove();
            }
        }

        // Narrows the window set to the selected repositories, so only windows already showing
        // part of the selection are focused. Example: windows show A and B and the selection is B
        // and C, so only B's window is focused, and then both B and C are passed to
        // openRepositories.
        windowRepositories.retainAll((Collection)selected);
        if (windowRepositories.size() > 0) {
            this.openWindows.focusWindows(windowRepositories);
        }

        this.repositories.openRepositories((Set)selected, true);
    }

    @Override
    protected boolean hasRepositories(@NotNull Object target) {
        return this.hasRepositories((RepositoryTracker)target);
    }

    @Override
    protected void performAction(@NotNull Object target) {
        this.runAction((RepositoryTracker)target);
    }

    @Override
    protected boolean isApplicable(@NotNull Object target) {
        return this.isApplicable((RepositoryTracker)target);
    }
}
