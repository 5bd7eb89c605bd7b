/*
 * Menu action that moves every selected repository into one fixed group, or into no group when the
 * group is null, which gets the label "No Group". It is enabled when at least one selected
 * repository is not already in that group, and runAction then calls moveToGroup for each selected
 * repository.
 */
package norterex;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class MoveToGroupAction extends SelectionAction {
    private final Group group;
    private final RepositoryManager repositories;

    public MoveToGroupAction(@Nullable Group group, @NotNull RepositoryTracker tracker, @NotNull RepositoryManager repositories) {
        super(tracker);
        this.group = group;
        this.repositories = repositories;
        this.setLabel(group != null ? "Group '" + group.getName() + "'" : "No Group");
        this.initialize();
    }

    /**
     * Groups are compared by reference, and the loop stops at the first repository whose group
     * differs. Example: two selected repositories that are both already in the target group give
     * false.
     */
    protected boolean isApplicable(@NotNull RepositoryTracker tracker) {
        boolean applicable = false;
        Iterator iterator = tracker.getStateSnapshot().getSelectedRepositories().iterator();

        while(iterator.hasNext()) {
            Repository2 repository = (Repository2)iterator.next();
            if (this.repositories.getGroup(repository) != this.group) {
                applicable = true;
                break;
            }
        }

        return applicable;
    }

    protected void runAction(@NotNull RepositoryTracker tracker) {
        Iterator iterator = tracker.getStateSnapshot().getSelectedRepositories().iterator();

        // Every selected repository is moved, including those already in the group.
        while(iterator.hasNext()) {
            Repository2 repository = (Repository2)iterator.next();
            this.repositories.moveToGroup(repository, this.group);
        }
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
