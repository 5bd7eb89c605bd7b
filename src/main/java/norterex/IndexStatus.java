package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

// The status of a file in the index (staging area), compared with HEAD.
public final class IndexStatus {
    private final IndexState state;

    public IndexStatus(@NotNull IndexState state) {
        this.state = state;
    }

    @NotNull
    public IndexState getState() {
        return state;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IndexStatus && state == ((IndexStatus) o).state;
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
