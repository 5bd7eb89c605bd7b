/*
 * Action that creates a new group and puts the selected repositories into it. It is enabled only
 * while a repository is selected. runAction opens a GroupNameDialog and passes a NewGroupTask that
 * holds the tracker, so the selection is read when the task runs.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class NewGroupAction extends SelectionAction {
    /**
     * Package-visible so NewGroupTask can use the manager through its owner.
     */
    final RepositoryManager repositories;
    private final CertificateStore parent;

    public NewGroupAction(@NotNull RepositoryTracker tracker, @NotNull RepositoryManager repositories, CertificateStore parent) {
        super(tracker);
        this.repositories = repositories;
        this.parent = parent;
        this.setLabel(MenuLabels.toMenuLabel("New Group"));
        this.initialize();
    }

    protected boolean isApplicable(@NotNull RepositoryTracker tracker) {
        return tracker.getStateSnapshot().getRepositoryCount() > 0;
    }

    protected void runAction(@NotNull RepositoryTracker tracker) {
        GroupNameDialog dialog = new GroupNameDialog(this.repositories, this.parent);
        dialog.open(new NewGroupTask(this, dialog, tracker));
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
