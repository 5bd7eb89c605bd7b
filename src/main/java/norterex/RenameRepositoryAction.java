package norterex;

import org.jetbrains.annotations.NotNull;

// Repository > Rename: gives the selected repository another name in the Repositories view.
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
        return ((RepositoryTracker)target).getStateSnapshot().getSelectedRepository() != null;
    }

    @Override
    protected void performAction(@NotNull Object target) {
        Repository2 repository = ((RepositoryTracker)target).getStateSnapshot().getSelectedRepository();
        String name = GitSelectionAction.askText(parent, "Rename Repository", "New name of the repository:", repository.getName());
        if (name != null) {
            repositories.getManager().renameItem(repository, name);
            ((RepositoryTracker)target).refresh();
        }
    }
}
