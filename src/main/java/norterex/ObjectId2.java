package norterex;

import org.jetbrains.annotations.NotNull;

// The id (SHA-1) of a Git object.
public interface ObjectId2 {
    @NotNull
    String getName();
}
