/*
 * Action that removes the selected repositories and groups from the manager after asking for
 * confirmation. runAction copies the removable repositories and the selected groups, and builds a
 * question and a details text from their counts and names. It hands both texts to
 * ConfirmDialog.confirm together with a callback. That callback checks the copies again against
 * the manager's current state and removes what remains in one call, inside a beginUpdate/endUpdate
 * bracket.
 */
package norterex;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class RemoveRepositoryAction extends SelectionAction {
    private final RepositoryOperations repositories;
    /**
     * Passed to the confirm dialog together with the key "remove.repositoryOrGroup".
     */
    private final OptionStore confirmer;
    private final CertificateStore parent;

    public RemoveRepositoryAction(@NotNull RepositoryTracker tracker, @NotNull RepositoryOperations repositories, @NotNull OptionStore confirmer, @NotNull CertificateStore parent) {
        super(tracker);
        this.repositories = repositories;
        this.confirmer = confirmer;
        this.parent = parent;
        this.setActionId(Actions.repositoryRemove);
        this.setLabel(MenuLabels.toMenuLabel("Remove"));
        this.setDescription("Remove the selected repositories or groups.");
        this.initialize();
    }

    protected boolean isApplicable(@NotNull RepositoryTracker tracker) {
        RepoListSelection snapshot = tracker.getStateSnapshot();
        // Enabled when at least one removable repository or one group is selected.
        return snapshot.getRemovableRepositoryCount() + snapshot.getSelectedGroupCount() > 0;
    }

    protected void runAction(@NotNull RepositoryTracker tracker) {
        RepoListSelection snapshot = tracker.getStateSnapshot();
        // Copied so the callback can filter these sets without changing the snapshot's
        // collections.
        Set repositoriesToRemove = new HashSet(snapshot.getRemovableRepositories());
        Set groupsToRemove = new HashSet(snapshot.getSelectedGroups());
        // Example: one repository named a and two groups give: Are you sure to remove the
        // repository "a" and 2 groups?
        StringBuilder question = new StringBuilder();
        question.append("Are you sure to remove");
        if (repositoriesToRemove.size() == 1) {
            question.append(" the repository \"");
            question.append(((Repository2)repositoriesToRemove.iterator().next()).getName());
            question.append("\"");
        } else if (repositoriesToRemove.size() > 1) {
            question.append(" ");
            question.append(repositoriesToRemove.size());
            question.append(" repositories");
        }

        // The word " and" is added only when both parts are non-empty.
        if (repositoriesToRemove.size() > 0 && groupsToRemove.size() > 0) {
            question.append(" and");
        }

        if (groupsToRemove.size() == 1) {
            question.append(" the group \"");
            question.append(((Group)groupsToRemove.iterator().next()).getName());
            question.append("\"");
        } else if (groupsToRemove.size() > 1) {
            question.append(" ");
            question.append(groupsToRemove.size());
            question.append(" groups");
        }

        question.append("?");
        // When both kinds are selected, the details hold the repository sentence, one space, then
        // the group sentence; with neither kind, the details stay empty.
        StringBuilder details = new StringBuilder();
        if (repositoriesToRemove.size() > 0) {
            details.append("This will keep the repositories on disk, but just let ");
            details.append(ProductInfo.getName());
            details.append(" forget about them.");
        }

        if (repositoriesToRemove.size() > 0 && groupsToRemove.size() > 0) {
            details.append(" ");
        }

        if (groupsToRemove.size() > 0) {
            details.append("Repositories inside a removed group will be moved out of the group.");
        }

        // The callback reads the manager's repositories and groups as they stand when it runs, not
        // the snapshot taken above.
        ConfirmDialog.confirm("Remove", question.toString(), details.toString(), "Remove", this.confirmer, "remove.repositoryOrGroup", this.parent, () -> {
            RepositoryManager manager = this.repositories.getManager();
            manager.beginUpdate();

            try {
                // Only remove what still exists and is not hidden.
                repositoriesToRemove.retainAll(manager.getRepositories());
                Iterator iterator = repositoriesToRemove.iterator();

                while(iterator.hasNext()) {
                    Repository2 repository = (Repository2) iterator.next();
                    if (repository.isHidden()) {
                        iterator.remove();
                    }
                }

                groupsToRemove.retainAll(manager.getGroups());
                // Returning here still runs endUpdate through the finally block.
                if (repositoriesToRemove.isEmpty() && groupsToRemove.isEmpty()) {
                    return;
                }

                manager.removeRepositoriesAndGroups(repositoriesToRemove, groupsToRemove);
            } finally {
                manager.endUpdate();
            }

        });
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
