package norterex;

import org.jetbrains.annotations.NotNull;

// The id (SHA-1) of a Git object.
public interface GitObjectId {
    @NotNull
    String getName();

    // whether the name is a commit id (40 hex digits) rather than a name still to resolve (e.g. "HEAD")
    default boolean isResolved() {
        return org.eclipse.jgit.lib.ObjectId.isId(getName());
    }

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
