package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

// The status of a file on one side of a comparison: a value holding one state; equal to a status of the same class and state.
public abstract class ChangeStatus<S extends Enum<S>> {
    private final S state;

    protected ChangeStatus(@NotNull S state) {
        this.state = state;
    }

    @NotNull
    public S getState() {
        return state;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && state == ((ChangeStatus<?>) o).state;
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
