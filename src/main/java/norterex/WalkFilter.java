package norterex;

import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.TreeFilter;

// Limits the index walk of a status scan to the paths of the scan: files in scope and directories leading to them.
final class WalkFilter extends TreeFilter {
    private final PathFilter filter;
    private final WorkArea scope;
    private final PathNormalizer normalizer;

    WalkFilter(StatusScanner scanner, WorkArea scope, PathNormalizer normalizer) {
        this.filter = scanner.getPathFilter();
        this.scope = scope;
        this.normalizer = normalizer;
    }

    @Override
    public boolean include(TreeWalk walker) {
        normalizer.feed(walker.getRawPath());
        RepoPath path = normalizer.getPath();
        if (filter.matches(path)) {
            return true;
        }
        return walker.isSubtree() && scope.getPaths().stream().anyMatch(access -> path.contains(access.getPath()));
    }

    @Override
    public boolean shouldBeRecursive() {
        return false;
    }

    @Override
    public TreeFilter clone() {
        return this;
    }
}
