package norterex;

import org.eclipse.jgit.dircache.DirCache;
import org.jetbrains.annotations.NotNull;

// The entries of a repository's Index (DirCache) as a working tree scan reads them.
public final class IndexWalk {
    @NotNull
    private final DirCache dirCache;

    public IndexWalk(@NotNull DirCache dirCache) {
        this.dirCache = dirCache;
    }

    // the state of every Index entry now (stage, mode, object id, size, modification time)
    @NotNull
    public StatusCache snapshot() {
        return StatusCache.create(dirCache, null);
    }
}
