package norterex;

import java.io.IOException;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;

// The loaded state of a repository that its scans and models work with: the index (DirCache) as read at one time.
public final class RepoContext {
    @NotNull
    private final DirCache dirCache;

    public RepoContext(@NotNull DirCache dirCache) {
        this.dirCache = dirCache;
    }

    // reads the repository's index
    @NotNull
    public static RepoContext read(@NotNull Repository repository) throws IOException {
        return new RepoContext(repository.readDirCache());
    }

    @NotNull
    public DirCache getDirCache() {
        return dirCache;
    }
}
