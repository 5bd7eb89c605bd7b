/*
 * Background step for NewGroupAction that adds a group named from the dialog and moves the
 * repositories selected at run time into it. The calls sit between beginUpdate and endUpdate on
 * the manager, and the finally block ends the update even when adding or moving throws.
 */
package norterex;

import java.util.Iterator;
import java.util.Set;

class NewGroupTask extends BackgroundAction {
    final GroupNameDialog dialog;
    final RepositoryTracker selection;
    final NewGroupAction owner;

    NewGroupTask(NewGroupAction owner, GroupNameDialog dialog, RepositoryTracker selection) {
        this.owner = owner;
        this.dialog = dialog;
        this.selection = selection;
    }

    @Override
    protected void run() {
        Group group = new Group(this.dialog.getGroupName());
        this.owner.repositories.beginUpdate();

        try {
            this.owner.repositories.addGroup(group);
            // The snapshot is taken now, after the dialog, not when the action started.
            Set selected = this.selection.getStateSnapshot().getSelectedRepositories();
            Iterator iterator = selected.iterator();

            while(iterator.hasNext()) {
                Repository2 repository = (Repository2) iterator.next();
                this.owner.repositories.moveToGroup(repository, group);
            }
        } finally {
            this.owner.repositories.endUpdate();
        }

    }
}
