package norterex;

import org.jetbrains.annotations.NotNull;

// A parent of a file log node: its commit id and its local revision number.
public final class Ancestor {
    public Ancestor(@NotNull GitObjectId id, int revision) {
    }
}
