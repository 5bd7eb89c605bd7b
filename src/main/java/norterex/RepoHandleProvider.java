package norterex;

import org.jetbrains.annotations.NotNull;

// Opens handles on repositories for background tasks.
public interface RepoHandleProvider {
    @NotNull
    RepoHandle openHandle(@NotNull ProjectEntry2 entry);

    // flags: those of ClientSession.open (MUST_EXIST, BACKGROUND)
    @NotNull
    RepoHandle openHandle(@NotNull ProjectEntry2 entry, int flags);

    // Opens the repository whose working tree the model shows.
    @NotNull
    default RepoHandle open(@NotNull RepoModel repository) {
        return openHandle(repository::getFile);
    }
}
