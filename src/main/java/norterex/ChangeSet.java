/*
 * Collects the index, worktree and submodule states recorded for one change, and answers whether
 * any or all of a given set of states were recorded. Each add method ignores null input. Each has
 * method only tests membership in its matching set, so a query sees whatever was added before it.
 * The index set holds both IndexState values and their kinds, so a caller can ask by either one.
 * toString lists only the index and worktree sets.
 */
package norterex;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public final class ChangeSet {
    /**
     * Holds IndexState values and ChangeKind values side by side, so hasAnyIndexState matches a
     * query that names either a state or its kind.
     */
    private final Set indexEntries = new HashSet();
    private final Set worktreeEntries = new HashSet();
    private final Set statuses = new HashSet();

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("index(");
        this.appendAll(this.indexEntries, builder);
        builder.append("), wt(");
        this.appendAll(this.worktreeEntries, builder);
        builder.append(")");
        return builder.toString();
    }

    public void addIndexState(@Nullable IndexState state) {
        if (state != null) {
            this.indexEntries.add(state);
            // Storing the kind as well means a query that names only the kind still finds this
            // state.
            this.indexEntries.add(state.getKind());
        }
    }

    // an Index change given by its kind: counts as the plain Index state of that kind
    public void addIndexState(@Nullable ChangeKind kind) {
        // Adds only the first state, in declaration order, whose kind equals the argument, and
        // adds no kind entry; a kind that no state has adds nothing.
        for (IndexState state : IndexState.values()) {
            if (state.getKind() == kind) {
                this.indexEntries.add(state);
                return;
            }
        }
    }

    public void addWorktreeState(@Nullable WorktreeState state) {
        if (state != null) {
            this.worktreeEntries.add(state);
        }
    }

    public void addStatus(@Nullable SubmoduleState state) {
        if (state != null) {
            this.statuses.add(state);
        }
    }

    /**
     * Returns true at the first element found in the index set; an empty argument gives false.
     */
    public boolean hasAnyIndexState(Set states) {
        Iterator iterator = states.iterator();

        Object state;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            state = iterator.next();
        } while (!this.indexEntries.contains(state));

        return true;
    }

    public boolean hasAnyWorktreeState(Set states) {
        Iterator iterator = states.iterator();

        WorktreeState state;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            // Every element must be a WorktreeState, or the cast throws ClassCastException.
            state = (WorktreeState) iterator.next();
        } while (!this.worktreeEntries.contains(state));

        return true;
    }

    /**
     * Stops at the first state that was not recorded; an empty argument gives true.
     */
    public boolean hasAllWorktreeStates(Set states) {
        Iterator iterator = states.iterator();

        WorktreeState state;
        do {
            if (!iterator.hasNext()) {
                return true;
            }

            state = (WorktreeState) iterator.next();
        } while (this.worktreeEntries.contains(state));

        return false;
    }

    public boolean hasAnyStatus(Set states) {
        Iterator iterator = states.iterator();

        Object state;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            state = iterator.next();
        } while (!this.statuses.contains(state));

        return true;
    }

    private void appendAll(Set items, StringBuilder builder) {
        boolean separatorNeeded = false;

        Object item;
        // The item is appended in the loop's update step, after its separator, so items a, b and c
        // print as "a, b, c".
        for (Iterator iterator = items.iterator(); iterator.hasNext(); builder.append(item)) {
            item = iterator.next();
            if (separatorNeeded) {
                builder.append(", ");
            }

            separatorNeeded = true;
        }

    }
}
