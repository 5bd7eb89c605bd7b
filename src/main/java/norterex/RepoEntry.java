package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A known repository: the name the user gave it, its directory and, once opened, its repository.
public final class RepoEntry {
    private final String name;
    @Nullable
    private final RepoContext repository;

    public RepoEntry(@NotNull String name, @Nullable RepoContext repository) {
        this.name = name;
        this.repository = repository;
    }

    @NotNull
    public String getName() {
        return name;
    }

    // null while the repository is not open
    @Nullable
    public RepoContext getRepository() {
        return repository;
    }
}
