package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

// A value identified by its name: values of the same class are equal when their names are; shown as the name.
public abstract class NamedValue {
    final String name;

    protected NamedValue(@NotNull String name) {
        this.name = name;
    }

    @NotNull
    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && name.equals(((NamedValue) o).name);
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
