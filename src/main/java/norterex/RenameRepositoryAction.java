/*
 * Renames the repository selected in the Repositories view, or the selected group when no
 * repository is selected, after asking for the new name.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// Repository > Rename: gives the selected repository (or group) another name in the Repositories view.
public final class RenameRepositoryAction extends SelectionAction {
    private final RepositoryOperations repositories;
    private final CertificateStore parent;

    public RenameRepositoryAction(@NotNull RepositoryTracker tracker, @NotNull RepositoryOperations repositories, @NotNull CertificateStore parent) {
        super(tracker);
        this.repositories = repositories;
        this.parent = parent;
        this.setActionId(Actions.repositoryRename);
        this.initialize();
    }

    @Override
    protected boolean isApplicable(@NotNull Object target) {
        RepoListSelection snapshot = ((RepositoryTracker)target).getStateSnapshot();
        // && binds tighter than ||, so a group alone qualifies only when getRepositoryCount() is
        // 0.
        return snapshot.getSelectedRepository() != null || snapshot.getRepositoryCount() == 0 && snapshot.getSelectedGroup() != null;
    }

    @Override
    protected void performAction(@NotNull Object target) {
        RepoListSelection snapshot = ((RepositoryTracker)target).getStateSnapshot();
        // or the selected group, which the manager renames as well
        NamedItem repository = snapshot.getSelectedRepository() != null ? snapshot.getSelectedRepository() : snapshot.getSelectedGroup();
        // The kind sets both the dialog title and its prompt.
        String kind = repository instanceof Group ? "Group" : "Repository";
        String name = GitSelectionAction.askText(parent, "Rename " + kind, "New name of the " + kind.toLowerCase() + ":", repository.getName());
        // A null name leaves the item unchanged.
        if (name != null) {
            repositories.getManager().renameItem(repository, name);
            ((RepositoryTracker)target).refresh();
        }
    }
}
