package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.treewalk.filter.PathFilterGroup;
import org.eclipse.jgit.treewalk.filter.TreeFilter;
import org.jetbrains.annotations.NotNull;

// The paths a working tree walk visits (with how far each is to be scanned) and the walk's flags (RepoWalk.FULL,
// RepoWalk.UNTRACKED). A plan with the root path or the FULL flag covers the whole working tree.
public class ScanPlan {
    @NotNull
    private final Map<RepoPath, FileAccess> ranges;
    private final int flags;

    public ScanPlan(@NotNull Map<RepoPath, FileAccess> ranges, int flags) {
        this.ranges = Collections.unmodifiableMap(new LinkedHashMap<>(ranges));
        this.flags = flags;
    }

    public int getFlags() {
        return flags;
    }

    public boolean isFull() {
        if ((flags & RepoWalk.FULL) != 0) {
            return true;
        }
        for (Map.Entry<RepoPath, FileAccess> range : ranges.entrySet()) {
            if (range.getKey().isRoot() && range.getValue() != FileAccess.NONE) {
                return true;
            }
        }
        return false;
    }

    // nothing to visit: no path is to be scanned
    public boolean isEmpty() {
        return !isFull() && getPaths().isEmpty();
    }

    // the planned paths that are to be scanned (not those with FileAccess.NONE)
    @NotNull
    public List<String> getPaths() {
        List<String> paths = new ArrayList<>();
        for (Map.Entry<RepoPath, FileAccess> range : ranges.entrySet()) {
            if (!range.getKey().isRoot() && range.getValue() != FileAccess.NONE) {
                paths.add(range.getKey().getPath());
            }
        }
        return paths;
    }

    // the JGit filter that limits a tree walk to the plan
    @NotNull
    public TreeFilter toFilter() {
        return isFull() ? TreeFilter.ALL : PathFilterGroup.createFromStrings(getPaths());
    }

    // the same paths with other flags
    @NotNull
    public ScanPlan withFlags(int newFlags) {
        return new ScanPlan(ranges, newFlags);
    }

    @Override
    public String toString() {
        return (isFull() ? "full " : "") + ranges;
    }
}
