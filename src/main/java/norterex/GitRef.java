package norterex;

import org.jetbrains.annotations.NotNull;

// A ref of a Git repository by its full name (e.g. refs/heads/feature).
public class GitRef {
    @NotNull
    private final String name;

    public GitRef(@NotNull String name) {
        this.name = name;
    }

    @NotNull
    public String getName() {
        return name;
    }

    // equal to a ref of the same class (a GitRef, or the same subclass) with the same name
    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && name.equals(((GitRef) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
