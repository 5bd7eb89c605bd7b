package norterex;

import org.jetbrains.annotations.NotNull;

// The id (SHA-1) of a Git object.
public interface ObjectId2 {
    @NotNull
    String getName();

    // the id as 40 hex digits, as getName()
    @NotNull
    default String getHash() {
        return getName();
    }

    // the id as 40 hex digits
    @NotNull
    default String toHex() {
        return getName();
    }

    // the id as text (e.g. copied to the clipboard): its 40 hex digits
    @NotNull
    default String getText() {
        return getName();
    }
}
