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
        ids.addAll(createRoots(getCommitGraph(source), graphProvider.getOptions()).getKeys());
        ids.add(RefCategory.head);
        return RefKeySet.of(ids);
    }

    protected void visitRefs(@NotNull GraphSource repository, @NotNull CommitGraph graph) {
        ObjectId2 headRevision = repository.getHeadCommit();
        if (headRevision != null) {
            graph.addRoot(RefCategory.head, headRevision, HgBranch.DEFAULT, true);
        }

        MultiMap revisions = repository.getRefs();

        Set<HgBranch> closedBranchNames = new HashSet<HgBranch>();
        BranchData data = repository.getBranchData();
        if (data != null) {
            for (BranchEntry heads : (Iterable<BranchEntry>) data.getEntries()) {
                for (BranchHead br : (List<BranchHead>) heads.getHeads()) {
                    if (br.isClosed()) {
                        closedBranchNames.add(br.getBranch());
                    }
                }
            }
        }

        for (RefKey key : (Set<RefKey>) revisions.keys()) {
            RefCategory category;
            HgBranch branch;
            if (key instanceof LocalBranchRef) {
                LocalBranchRef lb = (LocalBranchRef) key;
                category = RefCategory.localBranches;
                branch = lb.getBranch();
            } else if (key instanceof BranchHeadRef) {
                BranchHeadRef lb = (BranchHeadRef) key;
                category = (closedBranchNames.contains(lb.getBranch()))
                        ? RefCategory.closedBranches
                        : RefCategory.localBranches;
                branch = null;
            } else if (key instanceof BookmarkRef) {
                BookmarkRef lb = (BookmarkRef) key;
                category = RefCategory.bookmarks;
                branch = lb.getBranch();
            } else {
                throw new ApiException();
            }
            Set<ObjectId2> lbRevisions = (Set<ObjectId2>) revisions.get(key);
            for (ObjectId2 hgRevision : lbRevisions) {
                graph.addRef(key, hgRevision, category, true, branch);
            }
        }
    }

    @NotNull
    public Set gatherNodes(
            @NotNull RefKeySet roots,
            @NotNull GraphSource repository, @NotNull CommitGraph graph) {
        Set all = new HashSet();
        for (RefKey root : (Set<RefKey>) roots.getKeys()) {
            all.addAll(graph.getNodes(root));
        }
        return all;
    }

    public boolean includesHead() {
        return getCurrentRoots().getKeys().contains(RefCategory.head);
    }

    // Entry points of the base class; they delegate to the typed variants above.

    @Override
    @NotNull
    protected RefKeySet resolveRefs(@NotNull RefSource source, DataGraph graphProvider) {
        return resolveRefs((GraphSource) source, graphProvider);
    }

    @Override
    protected void visitRefs(@NotNull RefSource source, @NotNull CommitGraph graph) {
        visitRefs((GraphSource) source, graph);
    }

    @Override
    @NotNull
    public Set gatherNodes(
            @NotNull RefKeySet roots,
            @NotNull RefSource source, @NotNull CommitGraph graph) {
        return gatherNodes(roots, (GraphSource) source, graph);
    }
}
