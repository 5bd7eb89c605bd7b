/*
 * Comparator that orders object ids by the String order of their names; it keeps no state, so one
 * shared instance serves all callers.
 */
package norterex;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

// Orders object ids by their hex names.
public final class ObjectIdOrder implements Comparator<GitObjectId> {
    public static final ObjectIdOrder INSTANCE = new ObjectIdOrder();

    private ObjectIdOrder() {
    }

    @Override
    public int compare(@NotNull GitObjectId first, @NotNull GitObjectId second) {
        return first.getName().compareTo(second.getName());
    }
}
