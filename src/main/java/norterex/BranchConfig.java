package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

// A remote, identified by its name.
public final class BranchConfig {
    private final String name;

    public BranchConfig(@NotNull String name) {
        this.name = name;
    }

    @NotNull
    public String getName() {
        return name;
    }

    @NotNull
    public String getRemoteName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BranchConfig && name.equals(((BranchConfig) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
