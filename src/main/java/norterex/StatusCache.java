package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A snapshot of the Index: for each path the state of its entry (object id, size, time).
// Comparing two snapshots tells which paths have to be scanned again.
public final class StatusCache {
    private final Map<RepoPath, String> entries;
    private final long time;

    public StatusCache(@NotNull Map<RepoPath, String> entries, long time) {
        this.entries = new HashMap<>(entries);
        this.time = time;
    }

    // The state of every Index entry now; a HEAD commit is kept under the root path, so that a changed HEAD
    // makes the whole tree to be scanned again.
    @NotNull
    public static StatusCache create(@NotNull DirCache dirCache, @Nullable ObjectId headId) {
        Map<RepoPath, String> entries = new HashMap<>();
        for (int i = 0; i < dirCache.getEntryCount(); i++) {
            DirCacheEntry entry = dirCache.getEntry(i);
            String state = entry.getStage() + " " + entry.getFileMode() + " " + entry.getObjectId().name() + " " + entry.getLength() + " " + entry.getLastModifiedInstant().toEpochMilli();
            entries.merge(RepoPath.of(entry.getPathString()), state, (a, b) -> a + ";" + b);
        }
        if (headId != null) {
            entries.put(RepoPath.ROOT, headId.name());
        }
        return new StatusCache(entries, System.currentTimeMillis());
    }

    // Paths whose entry differs between this and the other snapshot, or exists in only one of them.
    @NotNull
    public List<RepoPath> getPaths(@NotNull StatusCache other) {
        List<RepoPath> paths = new ArrayList<>();
        for (Map.Entry<RepoPath, String> entry : entries.entrySet()) {
            if (!Objects.equals(entry.getValue(), other.entries.get(entry.getKey()))) {
                paths.add(entry.getKey());
            }
        }
        for (RepoPath path : other.entries.keySet()) {
            if (!entries.containsKey(path)) {
                paths.add(path);
            }
        }
        Collections.sort(paths, (a, b) -> a.getPath().compareTo(b.getPath()));
        return paths;
    }

    // As getPaths(other), plus the paths of the other snapshot whose working tree file was changed
    // after this snapshot was taken (the Index entry did not change, the file did).
    @NotNull
    public List<RepoPath> getPaths(@NotNull StatusCache other, @NotNull Repository repository) {
        List<RepoPath> paths = getPaths(other);
        File workTree = repository.isBare() ? null : repository.getWorkTree();
        if (workTree != null) {
            for (RepoPath path : other.entries.keySet()) {
                if (!paths.contains(path) && new File(workTree, path.getPath()).lastModified() > time) {
                    paths.add(path);
                }
            }
        }
        return paths;
    }
}
