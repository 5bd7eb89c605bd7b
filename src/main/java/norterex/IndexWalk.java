package norterex;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.jetbrains.annotations.NotNull;

// The entries of a repository's Index (DirCache) as a working tree scan reads them.
public final class IndexWalk {
    @NotNull
    private final DirCache dirCache;

    public IndexWalk(@NotNull DirCache dirCache) {
        this.dirCache = dirCache;
    }

    @NotNull
    public DirCache getDirCache() {
        return dirCache;
    }

    // the state of every Index entry now (stage, mode, object id, size, modification time)
    @NotNull
    public StatusCache snapshot() {
        Map<RepoPath, String> entries = new HashMap<>();
        for (int i = 0; i < dirCache.getEntryCount(); i++) {
            DirCacheEntry entry = dirCache.getEntry(i);
            String state = entry.getStage() + " " + entry.getFileMode() + " " + entry.getObjectId().name() + " " + entry.getLength() + " " + entry.getLastModifiedInstant().toEpochMilli();
            entries.merge(RepoPath.of(entry.getPathString()), state, (a, b) -> a + ";" + b);
        }
        return new StatusCache(entries, System.currentTimeMillis());
    }
}
