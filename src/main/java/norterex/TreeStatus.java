package norterex;

import org.jetbrains.annotations.NotNull;

// The working tree side of a file's status.
public final class TreeStatus {
    private final TreeState state;

    public TreeStatus(@NotNull TreeState state) {
        this.state = state;
    }

    @NotNull
    public TreeState getState() {
        return state;
    }
}
