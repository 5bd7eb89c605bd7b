/*
 * Action that closes the selected repositories, including those reached through a selected group.
 * The snapshot decides whether the action is enabled, and runAction lets the snapshot collect the
 * set against the manager before passing it to RepositoryOperations.closeRepositories.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class CloseRepositoryAction extends SelectionAction {
    private final RepositoryOperations repositories;

    public CloseRepositoryAction(@NotNull RepositoryTracker tracker, @NotNull RepositoryOperations repositories) {
        super(tracker);
        this.repositories = repositories;
        this.setActionId(Actions.repositoryClose);
        this.setLabel("Close");
        this.setDescription("Close the selected repositories.");
        this.initialize();
    }

    /**
     * Enabled when an open repository is selected or any group is selected, even a group that
     * holds no open repository.
     */
    protected boolean isApplicable(@NotNull RepositoryTracker tracker) {
        RepoListSelection snapshot = tracker.getStateSnapshot();
        return snapshot.hasOpenRepositories() || snapshot.getSelectedGroup() != null;
    }

    /**
     * True when anything at all is selected; for example, zero repositories and one group gives 0
     * + 1 > 0.
     */
    protected boolean hasRepositories(@NotNull RepositoryTracker tracker) {
        RepoListSelection snapshot = tracker.getStateSnapshot();
        return snapshot.getRepositoryCount() + snapshot.getSelectedGroupCount() > 0;
    }

    protected void runAction(@NotNull RepositoryTracker tracker) {
        Set repositoriesToClose = tracker.getStateSnapshot().collectRepositoriesToClose(this.repositories.getManager());
        // If nothing was collected, closeRepositories is not called at all.
        if (repositoriesToClose.isEmpty()) {
            return;
        }

        this.repositories.closeRepositories(repositoriesToClose);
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
