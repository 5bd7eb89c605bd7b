package norterex;

import org.jetbrains.annotations.NotNull;

// Opens (adds) a repository from a Mercurial repositories view.
public interface HgRepositoryOpener {
    void open(@NotNull HgRepositoryPanel home, @NotNull HgSelectionModel selectionModel);
}
