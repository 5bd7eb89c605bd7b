package norterex;

import org.jetbrains.annotations.NotNull;

// The id (SHA-1) of a Git object.
public interface ObjectId2 {
    @NotNull
    String getName();

    // the id as 40 hex digits
    @NotNull
    default String toHex() {
        return getName();
    }
}
