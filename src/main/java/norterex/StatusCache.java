package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;

// A snapshot of the Index: for each path the state of its entry (object id, size, time).
// Comparing two snapshots tells which paths have to be scanned again.
public final class StatusCache {
    private final Map<RepoPath, String> entries;
    private final long time;

    public StatusCache(@NotNull Map<RepoPath, String> entries, long time) {
        this.entries = new HashMap<>(entries);
        this.time = time;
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
