/*
 * Wraps a full ref name as a key: getName gives the short form, such as main for refs/heads/main,
 * while getLocation and toString give the full name.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// A branch a log can be restricted to, by its full ref name.
public final class BranchRefKey implements BranchRef {
    private final BranchRef2 branch;

    public BranchRefKey(@NotNull BranchRef2 branch) {
        this.branch = branch;
    }

    @NotNull
    public BranchRef2 getBranch() {
        return branch;
    }

    @Override
    public String getName() {
        return branch.getShortName();
    }

    @Override
    public String getLocation() {
        return branch.getName();
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash both use the wrapped ref, so they agree.
        return o instanceof BranchRefKey && branch.equals(((BranchRefKey) o).branch);
    }

    @Override
    public int hashCode() {
        return branch.hashCode();
    }

    @Override
    public String toString() {
        return branch.getName();
    }
}
