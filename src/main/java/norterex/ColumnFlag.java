/*
 * A busy flag of one priority that calls its group's update whenever its value changes.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// One busy flag of a ColumnGroup.
public class ColumnFlag {
    private final ColumnGroup group;
    private final int priority;
    private volatile boolean set;

    ColumnFlag(@NotNull ColumnGroup group, int priority) {
        this.group = group;
        this.priority = priority;
    }

    public void set(boolean set) {
        // Only a real change calls the group, so repeated calls with the same value cause no
        // update.
        if (this.set != set) {
            this.set = set;
            group.update();
        }
    }

    public boolean isSet() {
        return set;
    }

    public int getPriority() {
        return priority;
    }
}
