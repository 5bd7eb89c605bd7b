/*
 * Menu action that asks for a group name and adds a new group to the repository manager. runAction
 * opens a GroupNameDialog and hands it an AddGroupTask, which reads the entered name back from the
 * dialog and adds the group. The Object overloads cast the target to RepositoryTracker and forward
 * to the typed methods.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class AddGroupAction extends SelectionAction {
    /**
     * Package-visible so AddGroupTask can reach the manager through its owner.
     */
    final RepositoryOperations repositories;
    private final CertificateStore parent;

    public AddGroupAction(@NotNull RepositoryTracker tracker, @NotNull RepositoryOperations repositories, @NotNull CertificateStore parent) {
        super(tracker);
        this.repositories = repositories;
        this.parent = parent;
        this.initialize();
    }

    /**
     * Adding a group does not depend on the selection, so the action is always enabled.
     */
    protected boolean isApplicable(@NotNull RepositoryTracker tracker) {
        return true;
    }

    protected void runAction(@NotNull RepositoryTracker tracker) {
        GroupNameDialog dialog = new GroupNameDialog(this.repositories.getManager(), this.parent);
        dialog.open(new AddGroupTask(this, dialog));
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
