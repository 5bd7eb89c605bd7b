package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

// The open heads of a Mercurial named branch as a ref of the log.
public final class BranchKey implements RefKey {
    @NotNull
    private final RefName branch;

    public BranchKey(@NotNull RefName branch) {
        this.branch = branch;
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
        return "branch://" + branch.getName();
    }

    @Override
    public boolean equals(Object o) {
        // Only the names are compared, so keys built from different RefName objects with equal
        // names are equal, matching the name-based hashCode.
        return o instanceof BranchKey && Objects.equals(branch.getName(), ((BranchKey) o).branch.getName());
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
