/*
 * Value type for a Mercurial ref name. Two instances are equal when their name strings are equal,
 * and hashCode and toString also use just that string.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

// The name of a Mercurial branch, tag or bookmark.
public final class HgRefName implements RefName {
    private final String name;

    public HgRefName(@NotNull String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HgRefName && Objects.equals(name, ((HgRefName) o).name);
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
