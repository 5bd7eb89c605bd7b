package norterex;

import org.jetbrains.annotations.NotNull;

// Supplies the repository root a view shows.
public interface RootSource {
    @NotNull
    ProjectEntry2 getRoot();
}
