/*
 * Computes the commits reachable from the Log's refs, head, anchors, selection and extra keys, and
 * caches the result between calls. collectRefs adds start points to selectedKeys across calls. It
 * reruns the commit walk only when a call adds a start point not seen before; otherwise it returns
 * the cached visibleRefs. The walk runs outside the entry lock, while the cached sets are read and
 * updated inside it, and callers always receive a copy.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class RefVisibilityCollector {
    private final Set selectedKeys = new HashSet();
    /**
     * Merged into visibleRefs after every walk.
     */
    final Set extraRefs = new HashSet();
    private final Set visibleRefs = new HashSet();

    private final LogState logState;

    public RefVisibilityCollector(LogState logState) {
        this.logState = logState;
    }

    public synchronized Set collectRefs(Object entry, Set keys, RepoContext2 context, boolean stale) throws ApiException3 {
        CommitWalker walker = CommitWalker.of(context);

        Set negativePaths = new HashSet();
        synchronized (entry) {
            // && binds tighter than ||, so this resets when stale, or when the root selection
            // includes neither refs nor commits. The cache and start points are then cleared and
            // an empty set is returned.
            if (stale || this.logState.getRootSelection().getIncludedRefs().size() <= 0 && this.logState.getRootSelection().getIncludedCommits().size() <= 0) {
                this.visibleRefs.clear();
                this.selectedKeys.clear();
                return new HashSet(this.visibleRefs);
            }

            // Snapshot of the earlier start points, used to tell whether this call adds a new one.
            Set refsCopy = new HashSet(this.selectedKeys);

            if (this.logState.getHeadCommit() != null) {
                this.selectedKeys.add(this.logState.getHeadCommit());
            }

            Map refMap = this.logState.getRefs();
            Set entryKeys = new HashSet(refMap.keySet());
            // Pseudo refs are removed so they do not become start points.
            entryKeys.remove(BranchRef2.HEAD);
            entryKeys.remove(BranchRef2.FETCH_HEAD);
            entryKeys.remove(BranchRef2.ORIG_HEAD);

            // Every remaining ref's target becomes a start point; targets of refs that are not
            // visible are also recorded as excludes.
            for (BranchRef2 ref : (Set<BranchRef2>) entryKeys) {
                GitObjectId value = (GitObjectId) refMap.get(ref);
                if (!ref.isVisible()) {
                    negativePaths.add(value);
                }
                this.selectedKeys.add(value);
            }

            if (!this.logState.isLocal()) {
                this.selectedKeys.addAll(this.logState.getAnchors());
            }

            if (this.logState.getSelectedCommit() != null) this.selectedKeys.add(this.logState.getSelectedCommit());
            this.selectedKeys.addAll(keys);
            // When no new start point was added, the cached result from the previous walk is
            // returned.
            if (refsCopy.containsAll(this.selectedKeys)) {
                return new HashSet(this.visibleRefs);
            }

            for (GitObjectId value : (Set<GitObjectId>) this.selectedKeys) {
                walker.addStart(value);
            }

            for (GitObjectId value : (Set<GitObjectId>) negativePaths) {
                walker.addExclude(value);
            }
        }

        ArrayList result = new ArrayList();
        walker.walk(result, null, null, CancellationToken.NEVER);

        synchronized (entry) {
            this.visibleRefs.clear();
            this.visibleRefs.addAll(this.extraRefs);
            this.visibleRefs.addAll(result);
        }

        return new HashSet(this.visibleRefs);
    }
}
