/*
 * Snapshot of the repository's refs for drawing the graph: the head ref, the refs grouped by the
 * commit they point to, the reverse map from ref to commit, and a RemoteMapper linking refs to
 * their endpoint destinations. create reads the refs once, filters them, and fills all three
 * structures in the same pass so they agree with each other. empty gives a model with no head and
 * no refs.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GraphModel {
	@Nullable
	private final BranchRef2 head;
	@NotNull
	private final MultiMap<GitObjectId, BranchRef2> branches;
	@NotNull
	private final Map<BranchRef2, GitObjectId> nodeMap;
	@NotNull
	private final RemoteMapper edges;

	public static GraphModel create(boolean showHidden, boolean localOnly, @NotNull RepoContext2 context, @NotNull RepoOptions repoOptions) {
		RefCatalog catalog = RefCatalog.of(context, repoOptions);
		RepoAccess access = new RepoAccess(context.getRepository());
		BranchRef2 head = context.getHeadRef();
		MultiMap<GitObjectId, BranchRef2> branches = MultiMap.newInstance();
		Map<BranchRef2, GitObjectId> nodeMap = new HashMap<>();
		// When there is no head ref, BranchRef2.NONE is passed so the mapper still gets a non-null
		// ref.
		RemoteMapper edges = new RemoteMapper(head != null ? head : BranchRef2.NONE);
		RefMap refMap = RefMap.read(access, true);

		for (BranchRef2 branchRef : refMap.getRefs()) {
			// Excluded refs are always dropped, hidden refs stay only when showHidden is set, and
			// localOnly further keeps only local refs.
			if (!branchRef.isExcluded() && (!BranchRef2.isHidden(branchRef) || showHidden)) {
				if (!localOnly || branchRef.isLocal()) {
					GitObjectId commitId = Assertions.notNull(refMap.resolve(branchRef));
					// One commit can carry many refs, hence the multimap, while the HashMap maps
					// each ref back to a single commit.
					branches.put(commitId, branchRef);
					nodeMap.put(branchRef, commitId);
					RefEndpoints endpointsRef = catalog.getEndpoints(branchRef);
					// Only refs with endpoint info and a non-null destination get a link; the
					// others stay unlinked in the mapper.
					if (endpointsRef != null) {
						BranchRef2 endRef = endpointsRef.getDestination();
						if (endRef != null) {
							edges.link(branchRef, endRef);
						}
					}
				}
			}
		}

		return new GraphModel(head, branches, nodeMap, edges);
	}

	public static GraphModel empty() {
		return new GraphModel(null, MultiMap.newInstance(), new HashMap<>(), new RemoteMapper(BranchRef2.NONE));
	}

	private GraphModel(@Nullable BranchRef2 head, @NotNull MultiMap<GitObjectId, BranchRef2> branches, @NotNull Map<BranchRef2, GitObjectId> nodeMap, @NotNull RemoteMapper edges) {
		this.head = head;
		this.branches = branches;
		this.nodeMap = nodeMap;
		this.edges = edges;
	}

	@Nullable
	public BranchRef2 getHead() {
		return this.head;
	}

	@NotNull
	public MultiMap<GitObjectId, BranchRef2> getRefsByCommit() {
		return this.branches;
	}

	@NotNull
	public Map<BranchRef2, GitObjectId> getNodeMap() {
		return this.nodeMap;
	}

	@NotNull
	public RemoteMapper getRemoteMapper() {
		return this.edges;
	}
}
