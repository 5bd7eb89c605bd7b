package norterex;

import java.io.IOException;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.RepositoryCache;
import org.jetbrains.annotations.NotNull;

// The opened Git repositories of the application, shared by the views (JGit's repository cache).
public final class RepositoryRegistry {
    private static final RepositoryRegistry INSTANCE = new RepositoryRegistry();

    private RepositoryRegistry() {
    }

    @NotNull
    public static RepositoryRegistry getInstance() {
        return INSTANCE;
    }

    // the repository of the key (see RepoContext2.keyOf), opened once and kept open
    @NotNull
    public Repository get(@NotNull RepositoryCache.FileKey key) throws ApiException3 {
        try {
            return RepositoryCache.open(key, true);
        } catch (IOException e) {
            throw new ApiException3(e);
        }
    }
}
