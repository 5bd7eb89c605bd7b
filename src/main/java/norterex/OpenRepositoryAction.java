/*
 * Action that opens the selected repositories, including those reached through a selected group.
 * Enabling checks the snapshot. runAction has the snapshot collect the repositories against the
 * manager and then calls openRepositories with false, where OpenInNewWindowAction passes true.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class OpenRepositoryAction extends SelectionAction {
    private final RepositoryOperations repositories;

    public OpenRepositoryAction(@NotNull RepositoryTracker tracker, @NotNull RepositoryOperations repositories) {
        super(tracker);
        this.repositories = repositories;
        this.setActionId(Actions.repositoryOpen);
        this.setLabel("Open Repository");
        this.setDescription("Open the selected repositories.");
        this.initialize();
    }

    protected boolean isApplicable(@NotNull RepositoryTracker tracker) {
        RepoListSelection snapshot = tracker.getStateSnapshot();
        // Enabled when a closed repository is selected or any group is selected.
        return snapshot.getClosedRepositoryCount() > 0 || snapshot.getSelectedGroup() != null;
    }

    protected boolean hasRepositories(@NotNull RepositoryTracker tracker) {
        RepoListSelection snapshot = tracker.getStateSnapshot();
        // Example: one repository and no group give 1 + 0 > 0, so true.
        return snapshot.getRepositoryCount() + snapshot.getSelectedGroupCount() > 0;
    }

    protected void runAction(@NotNull RepositoryTracker tracker) {
        Set repositoriesToOpen = tracker.getStateSnapshot().collectRepositoriesToOpen(this.repositories.getManager());
        this.repositories.openRepositories(repositoriesToOpen, false);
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
