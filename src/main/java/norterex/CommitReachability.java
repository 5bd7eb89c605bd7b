/*
 * Precomputes, for a set of commits, which graph nodes each one can reach through parent links, so
 * that later queries are a single bit lookup. create resolves each commit through the NodeLookup
 * and gives commits without a node an empty set. It then seeds one BitSet per found node with that
 * node's own index and pushes bits from each node to its parents in one ascending pass over node
 * indexes. isReachable resolves the target through the same lookup and tests its index in the
 * source commit's BitSet.
 */
package norterex;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class CommitReachability {

    private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.log");

    /**
     * Keyed by commit id; bit i set means the node with index i is reachable from that commit, and
     * commits with no node map to an empty set.
     */
    private final Map/*<GitObjectId, BitSet>*/ reachableSets;
    private final NodeLookup nodeLookup;

    @NotNull
    public static CommitReachability create(@NotNull final Set/*<GitObjectId>*/ commitIds, @NotNull final NodeLookup nodeLookup, final boolean firstParentOnly) {
        final Set/*<ReachNode>*/ nodes = new HashSet/*<ReachNode>*/();
        final Map/*<GitObjectId, BitSet>*/ reachableSets = new HashMap/*<GitObjectId, BitSet>*/();
        for (final GitObjectId commitId : (Set<GitObjectId>) commitIds) {
            Checks.assertNotNull(commitId);
            final CommitNode node = nodeLookup.findNode(commitId);
            if (node != null) {
                nodes.add(node);
            }
            else {
                LOG.warn("No node found for commit " + commitId + ".");
                reachableSets.put(commitId, new BitSet());
            }
        }
        // Walks the ancestors of the found nodes so the array below is large enough for every
        // index the propagation can reach; -1 means no found node is non-excluded, and the map
        // then holds only empty sets.
        final int maxIndex = maxIndex(nodes);
        if (maxIndex == -1) {
            CommitReachability result = new CommitReachability(reachableSets, nodeLookup);
            if (result == null) {
                throw new IllegalStateException();
            }
            return result;
        }
        // Indexed by node index; parents are added to it as they are visited, so the ascending
        // loop later processes them too.
        final ReachNode[] nodeMap = new ReachNode[maxIndex + 1];
        for (final ReachNode node2 : (Set<ReachNode>) nodes) {
            final GitObjectId commitId2 = node2.getCommitId();
            Checks.assertNotNull(commitId2);
            nodeMap[node2.getIndex()] = node2;
            final BitSet bit = new BitSet(maxIndex + 1);
            reachableSets.put(commitId2, bit);
            bit.set(node2.getIndex());
        }
        // Snapshot of every set, including the empty sets of unknown commits, which never gain
        // bits because they never contain a node's index.
        final BitSet[] bitsSets = (BitSet[]) reachableSets.values().toArray(new BitSet[reachableSets.values().size()]);
        // Single ascending pass, so bits reach a parent's own parents only when that parent's
        // index is greater than j; the loop never goes back to a lower index.
        for (int j = 0; j < nodeMap.length; ++j) {
            final ReachNode n = nodeMap[j];
            if (n != null) {
                boolean goOn = true;
                final Iterator it = n.getParents().iterator();
                while (it.hasNext() && goOn) {
                    final ReachNode parent = (ReachNode)it.next();
                    // Excluded parents get no bit and are not registered, so nothing beyond them
                    // is reached along that edge.
                    if (!parent.isExcluded()) {
                        nodeMap[parent.getIndex()] = parent;
                        // Every set holding the child gains the parent. Example: set A = {0}, node
                        // 0 has parent 2, so A becomes {0, 2}; at j = 2 with parent 5, A becomes
                        // {0, 2, 5}.
                        for (int i = 0; i < bitsSets.length; ++i) {
                            final BitSet set = bitsSets[i];
                            if (set.get(n.getIndex())) {
                                set.set(parent.getIndex());
                            }
                        }
                    }
                    // With firstParentOnly the loop ends after the first parent, whether or not
                    // that parent was excluded.
                    goOn = (firstParentOnly ? false : true);
                }
            }
        }
        CommitReachability result2 = new CommitReachability(reachableSets, nodeLookup);
        if (result2 == null) {
            throw new IllegalStateException();
        }
        return result2;
    }

    private CommitReachability(final Map/*<GitObjectId, BitSet>*/ reachableSets, final NodeLookup nodeLookup) {
        this.reachableSets = reachableSets;
        this.nodeLookup = nodeLookup;
    }

    /**
     * Returns false when the target has no node or no commit id; from must be one of the commits
     * given to create, or the assertion on its set fails.
     */
    public boolean isReachable(@NotNull final GitObjectId from, final GitObjectId to) {
        final BitSet bits;
        final ReachNode node = this.nodeLookup.findNode(to);
        if (node != null && node.getCommitId() != null) {
            bits = (BitSet)this.reachableSets.get(from);
            Checks.assertNotNull(bits);
            return bits.get(node.getIndex());
        }
        return false;
    }

    /**
     * Walks parent links from the given nodes, skipping excluded nodes and not following their
     * parents; the processed set stops repeat visits, and empty input yields -1.
     */
    private static int maxIndex(final Collection/*<ReachNode>*/ nodes) {
        int maxIndex = -1;
        final List/*<ReachNode>*/ nodesTodo = new ArrayList/*<ReachNode>*/(nodes);
        final Set/*<ReachNode>*/ processed = new HashSet/*<ReachNode>*/();
        while (!nodesTodo.isEmpty()) {
            final ReachNode node = (ReachNode)nodesTodo.remove(0);
            if (!processed.contains(node) && !node.isExcluded()) {
                processed.add(node);
                nodesTodo.addAll(node.getParents());
                maxIndex = Math.max(maxIndex, node.getIndex());
            }
        }
        return maxIndex;
    }
}
