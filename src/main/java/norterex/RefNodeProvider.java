/*
 * Supplies a RootsManager with Mercurial refs. It picks the ref keys that act as roots, fills a
 * CommitGraph with head, branch, closed-head and bookmark refs, and gathers the commits under
 * chosen roots. The base class calls createRoots, collectGraph and computeAnchors, which cast
 * their argument to GraphSource and forward it to the typed methods.
 */
package norterex;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class RefNodeProvider extends RootsManager {

    public RefNodeProvider(DataGraph graphProvider) {
        super(graphProvider);
    }

    @NotNull
    protected RefKeySet resolveRefs(@NotNull GraphSource source, DataGraph graphProvider) {
        Set<RefKey> ids = new HashSet<RefKey>();
        ids.addAll(buildRoots(getCommitGraph((RefSelection) source), graphProvider.getBaseRefs()).getKeys());
        ids.add(RefCategory.head);
        return RefKeySet.of(ids);
    }

    protected void visitRefs(@NotNull GraphSource repository, @NotNull CommitGraph graph) {
        GitObjectId headRevision = repository.getHeadCommit();
        if (headRevision != null) {
            graph.addBranchRef(RefCategory.head, headRevision, RefName.DEFAULT, true);
        }

        MultiMap revisions = repository.getRefs();

        // Collects the names of branches with at least one closed head, each name once. Null
        // branch data leaves the set empty, so every closed head key is then filed under local
        // branches.
        Set<RefName> closedBranchNames = new HashSet<RefName>();
        BranchData data = repository.getBranchData();
        if (data != null) {
            for (HgBranch heads : (Iterable<HgBranch>) data.getBranches()) {
                for (BranchHead br : heads.getHeads()) {
                    if (br.isClosed()) {
                        closedBranchNames.add(heads.getName());
                    }
                }
            }
        }

        for (RefKey key : (Set<RefKey>) revisions.keys()) {
            RefCategory category;
            RefName branch;
            if (key instanceof BranchKey) {
                BranchKey lb = (BranchKey) key;
                category = RefCategory.localBranches;
                branch = lb.getBranch();
            } else if (key instanceof ClosedHeadKey) {
                ClosedHeadKey lb = (ClosedHeadKey) key;
                // A closed head counts as a closed branch only when its branch name is in that
                // set; either way it is added with a null branch, unlike branch and bookmark keys.
                category = (closedBranchNames.contains(lb.getBranch()))
                        ? RefCategory.closedBranches
                        : RefCategory.localBranches;
                branch = null;
            } else if (key instanceof BookmarkKey) {
                BookmarkKey lb = (BookmarkKey) key;
                category = RefCategory.bookmarks;
                branch = lb.getBranch();
            } else {
                // A key of any other type stops the pass with ApiException, and the refs added
                // before it stay in the graph.
                throw new ApiException();
            }
            Set<GitObjectId> lbRevisions = (Set<GitObjectId>) revisions.get(key);
            for (GitObjectId hgRevision : lbRevisions) {
                graph.addRef(key, hgRevision, category, true, branch);
            }
        }
    }

    @NotNull
    public Set gatherNodes(
            @NotNull RefKeySet roots,
            @NotNull GraphSource repository, @NotNull CommitGraph graph) {
        // Returns the union of the commits under each root; a commit reached from several roots
        // appears once, and an empty root set gives an empty result.
        Set all = new HashSet();
        for (RefKey root : roots.getKeys()) {
            all.addAll(graph.getCommits(root));
        }
        return all;
    }

    public boolean includesHead() {
        return getCurrentRoots().getKeys().contains(RefCategory.head);
    }

    // Entry points of the base class; they delegate to the typed variants above.

    @Override
    @NotNull
    protected RefKeySet createRoots(@NotNull RefSelection source, DataGraph graphProvider) {
        return resolveRefs((GraphSource) source, graphProvider);
    }

    @Override
    protected void collectGraph(@NotNull RefSelection source, @NotNull CommitGraph graph) {
        visitRefs((GraphSource) source, graph);
    }

    @Override
    @NotNull
    public Set computeAnchors(
            @NotNull RefKeySet roots,
            @NotNull RefSelection source, @NotNull CommitGraph graph) {
        return gatherNodes(roots, (GraphSource) source, graph);
    }
}
