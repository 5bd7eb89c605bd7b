/*
 * Handles each commit of the topological walk: it fills the shared node, attaches stash data and
 * branch refs, hands the node to the builder and decides whether the walk goes on. The completed
 * array is shared with GraphBuilder and set false when the walk stops early through cancellation
 * or a limit. Builder changes pile up in a dirty flag until a partial snapshot is sent.
 */
package norterex;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

final class RevisionVisitor implements CommitVisitor {
	final Set selected, highlighted;
	final Map nodeMap;
	final GraphFilter options;
	final StashIndex ancestry;
	final CancellationToken cancellation;
	final boolean[] completed;
	final MultiMap refs;
	final BranchRef2 currentBranch;
	final NodeBuilder graph;
	final GraphCallback callback;
	final SetPair query;
	final boolean filterEnabled;
	final GraphModel model;
	final ItemGrouper processor;
	final LimitChecker limit;
	/**
	 * Set when the builder reports a change and cleared only once a snapshot is sent, so changes
	 * from several visits can share one snapshot.
	 */
	private boolean dirty;

	RevisionVisitor(Set selected, Set highlighted, Map nodeMap, GraphFilter options, StashIndex ancestry, CancellationToken cancellation, boolean[] completed, MultiMap refs, BranchRef2 currentBranch, NodeBuilder graph, GraphCallback callback, SetPair query, boolean filterEnabled, GraphModel model, ItemGrouper processor, LimitChecker limit) {
		this.selected = selected;
		this.highlighted = highlighted;
		this.nodeMap = nodeMap;
		this.options = options;
		this.ancestry = ancestry;
		this.cancellation = cancellation;
		this.completed = completed;
		this.refs = refs;
		this.currentBranch = currentBranch;
		this.graph = graph;
		this.callback = callback;
		this.query = query;
		this.filterEnabled = filterEnabled;
		this.model = model;
		this.processor = processor;
		this.limit = limit;
	}


	@Override
	public boolean visit(TopoCommit commit) {
		final GitObjectId id = commit.getCommitId();
		final CommitItem item = GraphBuilder.getOrCreateNode(id,
				selected.contains(id), highlighted.contains(id), nodeMap);
		item.setData(commit, new RepoPath[] {RepoPath.ROOT}, commit.getIndex(), options.getStyle());
		item.finish();

		final GitObjectId stash = ancestry.getStashForChild(id);
		final GitObjectId changelist = ancestry.getWorkTreeOf(id);
		// The stash pair is set only when both the stash and its work tree commit are known.
		if (stash != null && changelist != null) {
			item.setStashPair(stash, changelist);
		}

		// Cancellation is checked after the node is filled but before the builder sees it, so a
		// cancelled commit never reaches the graph.
		if (cancellation.isCancelled()) {
			completed[0] = false;
			return false;
		}

		GraphBuilder.setBranchRefs(item, refs, refs, currentBranch);

		final GitObjectId[] parents = TopoCommit.getParents(commit);
		dirty |= graph.processNode(item, parents, cancellation);

		if (dirty && callback.isPartialAllowed()) {
			dirty = false;
			callback.onGraphBuilt(GraphBuilder.createModel(graph.getNodes(),
					query.getSecond(),
					filterEnabled ? null : nodeMap,
					filterEnabled ? null : refs,
					false /*incomplete*/,
					filterEnabled,
					graph.isTruncated(),
					Collections.emptySet(),
					model,
					processor,
					true));
		}

		// The limit checker is given the commit id and walk index. With a filter, the builder size
		// also counts: with the default cap of 10000, the walk stops once graph.size() reaches
		// 10001.
		boolean go = limit == null || !limit.isLimitReached(id, commit.getIndex());
		if (filterEnabled) {
			go &= graph.size() <= GraphBuilder.maxFilteredCommits;
		}
		if (!go) {
			completed[0] = false;
		}
		return go;
	}
}
