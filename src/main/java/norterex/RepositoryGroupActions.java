/*
 * Builds the menu entries for grouping the selected repositories: one MoveToGroupAction per group,
 * a null separator, then a NewGroupAction. With no repository selected it returns an empty list.
 * The move entries and the separator appear only when more than one group exists.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class RepositoryGroupActions {
    @NotNull
    public static List createActions(RepositoryTracker tracker, RepositoryManager manager, CertificateStore parent) {
        if (tracker.getStateSnapshot().getRepositoryCount() == 0) {
            return Collections.emptyList();
        } else {
            List actions = new ArrayList();
            // Null groups are placed by CommentComparator.compareNulls, and non-null groups are
            // ordered by CommentComparator.compare on their names.
            List groups = ListUtil.sorted(manager.getGroups(), (Comparator<Group>)((first, second) -> {
                if (first != null && second != null) {
                    return CommentComparator.compare(first.getName(), second.getName());
                } else {
                    return CommentComparator.compareNulls(first, second);
                }
            }));
            // Example: two groups give four entries (two moves, the null and the new-group
            // action), while a single group gives only the new-group entry.
            if (groups.size() > 1) {
                Iterator iterator = groups.iterator();

                while(iterator.hasNext()) {
                    Group group = (Group) iterator.next();
                    actions.add(new MoveToGroupAction(group, tracker, manager));
                }

                // A null entry separates the group actions from the "new group" action.
                actions.add(null);
            }

            actions.add(new NewGroupAction(tracker, manager, parent));
            return actions;
        }
    }

}
