package norterex;

import org.jetbrains.annotations.NotNull;

// The state of a submodule's clone in the working tree of its parent.
public final class SubmoduleStatus {
    private final SubmoduleState state;

    public SubmoduleStatus(@NotNull SubmoduleState state) {
        this.state = state;
    }

    @NotNull
    public SubmoduleState getState() {
        return state;
    }

    @Override
    public String toString() {
        return state.toString();
    }
}
