package norterex;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The parts of a repository a scan has to look at: paths below the root, each with how far it is to be scanned.
// A range is filled with add(), then frozen; the static helpers derive coarser (parents) or minimal (normalize) ranges.
public class ScanRange {
    @Nullable
    private RepoPath root;
    private Map<RepoPath, FileAccess> paths = new LinkedHashMap<>();
    private boolean frozen;

    public ScanRange() {
    }

    // the directory of the repository the paths are relative to; null for the repository's own root
    @Nullable
    public RepoPath getRoot() {
        return root;
    }

    public void setRoot(@Nullable RepoPath root) {
        checkNotFrozen();
        this.root = root;
    }

    // adds the path; a path added twice keeps the wider access
    public void add(@NotNull RepoPath path, @NotNull FileAccess access) {
        checkNotFrozen();
        paths.merge(path, access, (a, b) -> a.compareTo(b) >= 0 ? a : b);
    }

    @Nullable
    public FileAccess get(@NotNull RepoPath path) {
        return paths.get(path);
    }

    // makes the range unmodifiable and returns it
    @NotNull
    public ScanRange freeze() {
        paths = Collections.unmodifiableMap(paths);
        frozen = true;
        return this;
    }

    // the paths and their access, as the scan plan takes them
    @NotNull
    public Map<RepoPath, FileAccess> describe() {
        return Collections.unmodifiableMap(paths);
    }

    // the paths the scan must report, also when it found nothing there
    @NotNull
    public Set<RepoPath> getUnscanned() {
        return new LinkedHashSet<>(paths.keySet());
    }

    public static int count(@NotNull ScanRange range) {
        return range.paths.size();
    }

    // the range of the parent directories of the range's paths (fully scanned), with the same root
    @NotNull
    public static ScanRange parents(@NotNull ScanRange range) {
        ScanRange parents = new ScanRange();
        parents.root = range.root;
        for (RepoPath path : range.paths.keySet()) {
            RepoPath parent = path.getParent();
            parents.add(parent != null ? parent : path, FileAccess.FULL);
        }
        return parents;
    }

    // the range without the paths that lie below a fully scanned path of it
    @NotNull
    public static ScanRange normalize(@NotNull ScanRange range) {
        ScanRange normalized = new ScanRange();
        normalized.root = range.root;
        for (Map.Entry<RepoPath, FileAccess> entry : range.paths.entrySet()) {
            if (!isCovered(entry.getKey(), range)) {
                normalized.add(entry.getKey(), entry.getValue());
            }
        }
        return range.frozen ? normalized.freeze() : normalized;
    }

    private static boolean isCovered(@NotNull RepoPath path, @NotNull ScanRange range) {
        for (Map.Entry<RepoPath, FileAccess> other : range.paths.entrySet()) {
            if (other.getValue() == FileAccess.FULL && !other.getKey().equals(path) && other.getKey().contains(path)) {
                return true;
            }
        }
        return false;
    }

    private void checkNotFrozen() {
        if (frozen) {
            throw new IllegalStateException("scan range is frozen");
        }
    }

    @Override
    public String toString() {
        return (root != null ? root + ": " : "") + paths;
    }
}
