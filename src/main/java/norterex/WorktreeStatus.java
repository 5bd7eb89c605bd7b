package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

// The status of a file in the working tree, compared with the index.
public final class WorktreeStatus {
    private final WorktreeState state;

    public WorktreeStatus(@NotNull WorktreeState state) {
        this.state = state;
    }

    @NotNull
    public WorktreeState getState() {
        return state;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WorktreeStatus && state == ((WorktreeStatus) o).state;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(state);
    }

    @Override
    public String toString() {
        return state.toString();
    }
}
