package norterex;

import org.jetbrains.annotations.NotNull;

// Opens (adds) a repository from a Git repositories view.
public interface GitRepositoryOpener {
    void open(@NotNull RepositoryPanel panel, @NotNull CommitSelectionModel selectionModel);
}
