package norterex;

import org.jetbrains.annotations.NotNull;

// An item (file or directory) of the repositories view: its entry in the repository.
public interface RepositoryItem {
    @NotNull
    PathEntry getEntry();
}
