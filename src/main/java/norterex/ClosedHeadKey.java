/*
 * Identifies one closed head by its branch name and head commit, and derives its equality, hash
 * and text all from a single location string.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// A closed head of a Mercurial named branch as a ref of the log.
public final class ClosedHeadKey implements RefKey {
    @NotNull
    private final RefName branch;
    @NotNull
    private final GitObjectId head;

    public ClosedHeadKey(@NotNull RefName branch, @NotNull GitObjectId head) {
        this.branch = branch;
        this.head = head;
    }

    @NotNull
    public RefName getBranch() {
        return branch;
    }

    @Override
    public String getName() {
        return branch.getName();
    }

    @Override
    public String getLocation() {
        return "closed-head://" + branch.getName() + "@" + head.getName();
    }

    @Override
    public boolean equals(Object o) {
        // Two keys are equal when both branch name and head id match, because both go into the
        // location; two closed heads of one branch stay distinct keys.
        return o instanceof ClosedHeadKey && getLocation().equals(((ClosedHeadKey) o).getLocation());
    }

    @Override
    public int hashCode() {
        return getLocation().hashCode();
    }

    @Override
    public String toString() {
        return getLocation();
    }
}
