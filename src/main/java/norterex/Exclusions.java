package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

// Paths excluded from repository-wide operations such as Save Stash.
public interface Exclusions {
    // the repository-relative paths of repo that operations must leave alone now
    @NotNull
    Collection<String> getExcludedPaths(@NotNull ProjectEntry2 repo);
}
