package norterex;

import org.jetbrains.annotations.NotNull;

// A repository inside the working tree of another one.
public interface SubModule {

    // The path relative to the working tree of the parent repository.
    @NotNull
    String getPath();
}
