/*
 * Background step run for AddGroupAction; it builds a Group from the dialog's stored name and adds
 * it to the manager.
 */
package norterex;

class AddGroupTask extends BackgroundAction {
    final GroupNameDialog dialog;
    final AddGroupAction owner;

    AddGroupTask(AddGroupAction owner, GroupNameDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    protected void run() {
        this.owner.repositories.getManager().addGroup(new Group(this.dialog.getGroupName()));
    }
}
