/*
 * Builds the commit graph model for a repository log. buildGraph picks the start heads, adding the
 * parents of a pending rebase, merge or merge heads when insertNodes is set. It warms the commit
 * cache, then takes one of two paths: a topological walk of the whole history for the root path,
 * or an incremental, path-limited revision load. Both paths end in createModel, which runs the
 * chosen ItemGrouper, resolves node lookups, orders stash parents and wraps the result in a
 * CommitGraphModel. While building, partial models may be pushed to the callback; these are built
 * from copied nodes.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GraphBuilder {

	private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.log.graph");

	/**
	 * Read once when the class loads. When a log filter is active, RevisionVisitor stops the walk
	 * once the builder holds more nodes than this.
	 */
	static final int maxFilteredCommits = new MaxFilteredCommitsProp().getValue();

	/**
	 * Returns the finished model or throws UserCancelledException when the token was cancelled. A
	 * root head runs buildGraphCached, with the steps count reported in the log line; any other
	 * path runs buildGraphIncremental with the given options.
	 */
	public static CommitGraphModel buildGraph(
			@NotNull RepoPath head,
			@NotNull SetPair query,
			@NotNull GraphModel model,
			@Nullable LogCommitFilter filter,
			@Nullable LimitChecker limit,
			@Nullable ListOptions options,
			@NotNull CommitCache cache,
			CommitDispatcher dispatcher,
			@NotNull RepoContext2 repo,
			@NotNull GraphFilter gf,
			boolean insertNodes,
			Set selected,
			@NotNull GraphCallback callback,
			TextSink text,
			CancellationToken cancellation) throws ApiException3 {
		// A non-root head takes the incremental path, which dereferences options, so options may
		// only be null for the root.
		Assertions.check(head.isRoot() || options != null);

		// Copied so that adding pseudo-node parents below leaves the caller's query set untouched.
		final Set heads = new HashSet(query.getFirst());
		final GitObjectId headCommit = repo.getHeadCommit();
		final RepoAccess access = new RepoAccess(repo.getRepository());

		RebaseState fileText = RebaseState.load(repo);
		final MergeState mergeState = MergeState.load(repo);

		final List mergeHeads = repo.getMergeHeads(true);

		// pseudo nodes for a pending rebase or merge
		final ItemGrouper groupProcessor;
		final List insertedParents = new ArrayList();
		// At most one pending operation gets pseudo nodes, in this priority: a rebase with an onto
		// commit, then a merge state, then bare merge heads. Each chosen parent is also added to
		// heads so the walk is sure to reach it.
		if (insertNodes) {
			if (fileText != null && fileText.getOnto() != null) {
				insertedParents.add(headCommit);
				insertedParents.add(fileText.getOnto());
				groupProcessor = new RebaseGrouper(fileText, headCommit);
			} else if (mergeState != null) {
				MergeLabeler labeler = MergeState.createLabeler(mergeState, dispatcher, repo);
				insertedParents.add(repo.lookup(mergeState.getParentId()));
				groupProcessor = new NodeLabelApplier(labeler);
			} else if(mergeHeads.size() > 0) {
				insertedParents.addAll(mergeHeads);
				// The grouper gets the same list it later looks up, and it adds a merge node only
				// if at least two of these ids end up in the graph.
				groupProcessor = new MergeNodeAdder(insertedParents);
			} else {
				groupProcessor = NoOpPostProcessor.INSTANCE;
			}
			heads.addAll(insertedParents);
		} else {
			groupProcessor = NoOpPostProcessor.INSTANCE;
		}

		final long start = System.currentTimeMillis();

		text.setText(MenuLabels.label("Updating cache"));
		// Loads the commits that carry refs into the dispatcher cache before the log runs; the
		// supplier lends the same RepoAccess that the walk uses.
		dispatcher.load(model.getRefsByCommit().keySet(), () -> access, LoadMode.DUMMY);

		if(NodeLookup.ENABLED) {
			dispatcher.flush();
		}

		// Marks the end of the cache phase; cached - start is reported as the node cache update
		// time.
		final long cached = System.currentTimeMillis();

		text.setText(MenuLabels.label("Running log"));
		final CommitGraphModel result;
		final SetPair arg = new SetPair(heads, query.getSecond());
		// One-element array used as an out parameter; buildGraphCached fills it only when the
		// builder counts computation steps.
		final int[] steps = new int[1];
		if (head.isRoot()) {
			// With a filter, the limit checker is swapped for one that never fires, so the
			// filtered walk is capped only by maxFilteredCommits in RevisionVisitor.
			result = buildGraphCached(arg,
					dispatcher, access, groupProcessor, cache, model, gf, selected, filter, filter != null ? (id, sequence) -> false : limit,
					callback, cancellation, steps);
		} else {
			result = buildGraphIncremental(head, arg, Assertions.notNull(options),
					dispatcher, model, access, gf, groupProcessor, filter, callback, cancellation);
		}

		// Cancellation is checked after building as well, so a model that finished after the
		// cancel request is still discarded.
		if (cancellation.isCancelled()) {
			throw new UserCancelledException();
		}

		final long end = System.currentTimeMillis();

		// Produces, for example, "Log graph built in 120ms (30ms node cache update, 500 nodes, 42
		// computation steps)"; the steps part is left out when steps[0] is 0.
		final StringBuilder log = new StringBuilder();
		log.append("Log graph built in ")
				.append(end - start).append("ms (")
				.append(cached - start).append("ms node cache update")
				.append(", ")
				.append(result.getCommitList().size()).append(" nodes");
		if (steps[0] > 0) {
			log.append(", ").append(steps[0]).append(" computation steps");
		}
		log.append(")");

		LOG.info(log.toString());

		return result;
	}

	/**
	 * Walks the history topologically from the query heads and passes each commit to a
	 * RevisionVisitor, which feeds the node builder. Without a filter, nodes live in nodeMap
	 * through CacheNodeFactory; with a filter, the filter's builder makes flagged copies instead.
	 * The walk is disposed even when building throws.
	 */
	private static CommitGraphModel buildGraphCached(
			@NotNull SetPair query,
			@NotNull CommitDispatcher dispatcher,
			@NotNull RepoAccess access,
			@NotNull ItemGrouper processor,
			@NotNull CommitCache cache,
			@NotNull GraphModel model,
			@NotNull GraphFilter g,
			@NotNull Set selected,
			@Nullable LogCommitFilter filter,
			@Nullable LimitChecker limit,
			@NotNull GraphCallback callback,
			@NotNull CancellationToken cancellation,
			int[] steps) {
		final MultiMap refs = model.getRefsByCommit();
		BranchRef2 currentBranch = model.getHead();

		StashIndex ancestry = g.getStashes();
		Set highlighted = g.getCommits();

		final TopoRevWalk w = new TopoRevWalk(access.getRepository());

		// Cleared by the visitor on cancellation or when a limit is reached; only a walk that ran
		// to its end lets the model load branch items.
		boolean[] completed = new boolean[]{true};
		try {
			final Map nodeMap = new HashMap();
			final NodeBuilder graph;
			// In filter mode the builder's nodes are copies, so nodeMap and refs are passed to
			// createModel as null; createModel asserts that nodeMap is null when the tree filter
			// is on.
			final boolean largeCommitAllowed = filter != null;
			if (largeCommitAllowed) {
				graph = filter.createBuilder(CommitItem::copyWithFlag,
						(h, q) -> filter.accept(h, access, q));
			} else {
				graph = new CacheNodeFactory(selected, highlighted, nodeMap);
			}
			// Sends an empty snapshot before the first commit is visited, so a listener gets a
			// model right away.
			if (callback.isPartialAllowed()) {
				callback.onGraphBuilt(createModel(graph.getNodes(),
						query.getSecond(),
						largeCommitAllowed ? null : nodeMap,
						largeCommitAllowed ? null : refs,
						false/*incomplete*/,
						largeCommitAllowed,
						graph.isTruncated(),
						Collections.emptySet(),
						model,
						processor,
						true));
			}
			TopoWalker.walk(query.getFirst(), dispatcher, cache, w,
					new RevisionVisitor(selected, highlighted, nodeMap, g, ancestry, cancellation, completed, refs,
						currentBranch, graph, callback, query, largeCommitAllowed, model, processor, limit));

			final boolean canLoadBranches = completed[0];
			final Set branchItems = canLoadBranches ? graph.getBranchItems() : Collections.emptySet();
			// Only a counting builder reports steps; otherwise steps[0] stays 0 and the log omits
			// it.
			if (graph instanceof CountingNodeBuilder) {
				steps[0] = ((CountingNodeBuilder)graph).getSteps();
			}
			final CommitGraphModel r = GraphBuilder.createModel(graph.getNodes(),
					query.getSecond(),
					largeCommitAllowed ? null : nodeMap,
					largeCommitAllowed ? null : refs,
					canLoadBranches,
					largeCommitAllowed,
					graph.isTruncated(),
					branchItems,
					model, processor, false);
			return r;
		} finally {
			w.dispose();
		}
	}

	/**
	 * Loads the path-limited revisions and creates one node per revision, plus placeholder nodes
	 * for parents that were not loaded themselves. Branch refs are then resolved over every id in
	 * the map. With a filter, the nodes are replayed into the filter's builder; without one, they
	 * go straight to createModel.
	 */
	private static CommitGraphModel buildGraphIncremental(
			@NotNull RepoPath path,
			@NotNull SetPair query,
			@NotNull ListOptions options,
			@NotNull CommitDispatcher dispatcher,
			@NotNull GraphModel model,
			@NotNull RepoAccess access,
			@NotNull GraphFilter gf,
			@NotNull ItemGrouper processor,
			@Nullable LogCommitFilter filter,
			@NotNull GraphCallback callback,
			@NotNull CancellationToken cancellation) throws ApiException3 {

		final Set accepted = gf.getCommits();

		final RevisionLoader loader = new RevisionLoader((query1) -> {
			dispatcher.runQuery(query1);
		});

		final List ids = new ArrayList();
		for (final Object id : query.getFirst()) {
			ids.add(new PathSegment((GitObjectId) id, path));
		}

		final Map map = new HashMap();
		final Map incomingParents = new HashMap();
		final List commits = new ArrayList();
		loader.load(ids,
				options.enabled,
				options.verbose,
				options.filter,
				access,
				(revision) -> {
					final GitObjectId id = revision.getCommitId();
					// A node may already exist as a parent placeholder created by an earlier
					// revision; it is reused so existing parent links stay valid.
					CommitItem v = (CommitItem)map.get(id);
					if (v == null) {
						v = CommitItem.create(id,
								true,
								false,
								accepted.contains(id));
						map.put(id, v);
					}
					final PathEntry[] entries = revision.getPaths();
					final RepoPath[] paths = new RepoPath[entries.length];
					for (int i = 0; i < entries.length; i++) {
						paths[i] = entries[i].getPath();
					}

					v.reset();
					v.setData(revision.getCommitData(),
							paths,
							revision.getIndex(),
							gf.getStyle());

					v.finish();
					commits.add(v);

					// Parents are linked by node, and missing ones are created as placeholders;
					// their data is filled in only if the loader later delivers those revisions.
					for (GitObjectId pk : revision.getParents()) {
						CommitItem pv = (CommitItem)map.get(pk);
						if (pv == null) {
							pv = CommitItem.create(pk,
									true,
									false,
									accepted.contains(pk));
							map.put(pk, pv);
						}
						v.addParent(pv);
					}

					Set refs = revision.getRefParents();

					int count = refs.size();
					if (count > 0) {
						for (GitObjectId parent : (Set<GitObjectId>) refs) {
							incomingParents.put(parent, v);
						}
					}

					// Returning true lets the loader go on to the next revision.
					return true;
				},
				new CancellationChecker(cancellation));

		final MultiMap allMap = model.getRefsByCommit();
		// Resolved over map.keySet(), so placeholder parents also take part in ref resolution.
		final MultiMap branchMap = RefResolver.resolve(map.keySet(),
				allMap, dispatcher);

		final BranchRef2 currentBranch = model.getHead();
		for (int i = 0; i < commits.size(); i++) {
			final CommitItem item = (CommitItem)commits.get(i);
			setBranchRefs(item, branchMap, allMap, currentBranch);
		}

		final List roots = commits;

		if (filter != null) {
			final NodeBuilder graph = filter.createBuilder(CommitItem::copyWithFlag,
					(h, q) -> filter.accept(h, access, q));
			// Nodes are replayed in load order with their parent ids, and a partial snapshot
			// follows each node when partial models are allowed.
			for (int i = 0; i < roots.size(); i++) {
				final CommitItem item = (CommitItem)roots.get(i);
				final List parents = item.getParents();
				final GitObjectId[] parentIds = new GitObjectId[parents.size()];
				for (int j = 0; j < parentIds.length; j++) {
					parentIds[j] = ((CommitItem)parents.get(j)).getCommitId();
				}
				graph.processNode(item, parentIds, cancellation);
				if (callback.isPartialAllowed()) {
					callback.onGraphBuilt(createModel(graph.getNodes(),
							query.getSecond(),
							null,
							null,
							false/*incomplete*/,
							true,
							graph.isTruncated(),
							Collections.emptySet(),
							model,
							processor,
							true));
				}
			}
			final Set branchItems = graph.getBranchItems();
			return createModel(graph.getNodes(), query.getSecond(),
					null,
					branchMap,
					true,
					true,
					graph.isTruncated(),
					branchItems,
					model, processor, false);
		} else {
			// Without a filter the loaded nodes form the model directly, keeping the full node map
			// for grouping, and the model is marked as truncated.
			return createModel(roots,
					query.getSecond(),
					map,
					branchMap,
					true,
					false,
					true,
					Collections.emptySet(),
					model, processor, false);
		}
	}

	/**
	 * When incremental is set, the nodes and their direct parents are copied and relinked, and
	 * nodeMap is rebuilt to point at the copies. Everything after that, such as grouping and
	 * ordering, then acts on the copies. For example, with heads A and B where B is A's parent, B
	 * is copied while A is handled, and its later turn as a head reuses that copy.
	 */
	static CommitGraphModel createModel(
			@NotNull List nodes,
			@NotNull Set highlighted,
			@Nullable Map nodeMap,
			@Nullable MultiMap refs,
			boolean canLoadBranches,
			boolean treeFilterEnabled,
			boolean truncated,
			Set branchItems,
			@NotNull GraphModel model, @NotNull ItemGrouper processor, boolean incremental) {
		if (incremental) {
			// copy the nodes and their parents, then relink the copies
			Map copies = new HashMap();
			List originalHeads = new ArrayList(nodes);
			nodes = new ArrayList();
			List originalNodes = new ArrayList();

			for (Object head : originalHeads) {
				CommitItem original = (CommitItem)head;
				CommitItem copy = (CommitItem)copies.get(original);
				if (copy == null) {
					copy = CommitItem.copy(original);
					copies.put(original, copy);
					originalNodes.add(original);
				}
				nodes.add(copy);

				for (int i = 0; i < original.getParents().size(); ++i) {
					CommitItem parent = (CommitItem)original.getParents().get(i);
					if (copies.get(parent) == null) {
						copies.put(parent, CommitItem.copy(parent));
						originalNodes.add(parent);
					}
				}
			}

			for (int i = 0; i < originalNodes.size(); ++i) {
				CommitItem original = (CommitItem)originalNodes.get(i);
				CommitItem.relink(original, Assertions.notNull((CommitItem)copies.get(original)), copies);
			}

			// Every node held in nodeMap must be among the copied heads or parents, or the notNull
			// assertion trips.
			if (nodeMap != null) {
				Map originalMap = new HashMap(nodeMap);
				nodeMap = new HashMap();
				for (Object key : originalMap.keySet()) {
					GitObjectId id = (GitObjectId)key;
					nodeMap.put(id, Assertions.notNull((CommitItem)copies.get(Assertions.notNull((CommitItem)originalMap.get(id)))));
				}
			}
		}

		// Grouping needs the node map, so it runs only without a tree filter; in filter mode the
		// map must have been passed as null.
		if (!treeFilterEnabled) {
			processor.group(Assertions.notNull(nodeMap), nodes);
		} else {
			Assertions.check(nodeMap == null);
		}

		NodeLookup.resolve(nodes);

		// Stash sequences are assigned before verifyOrder checks the order.
		assignOrder(nodes);

		CommitGraphModel.verifyOrder(nodes);
		// Only the refs of the branch items reach the model, as a set of names.
		Set remoteNames = new HashSet();
		for (Object branchItem : branchItems) {
			BranchItem cmp = (BranchItem)branchItem;
			remoteNames.add(cmp.getRef());
		}

		return new CommitGraphModel(nodes, highlighted, canLoadBranches, treeFilterEnabled, truncated, refs, remoteNames, model);
	}

	// stash parents get sequence numbers below the smallest one of the commits
	private static void assignOrder(List commits) {
		long min = Long.MAX_VALUE;
		List stashes = new ArrayList();

		for(int i = 0; i < commits.size(); ++i) {
			CommitItem commit = (CommitItem)commits.get(i);
			min = Math.min(min, commit.getSequence());

			for(int j = 0; j < commit.getParents().size(); ++j) {
				CommitItem parent = (CommitItem)commit.getParents().get(j);
				if (parent.isStash() && !stashes.contains(commit)) {
					stashes.add(parent);
				}
			}
		}

		Set processed = new HashSet();

		for(int i = 0; i < stashes.size(); ++i) {
			CommitItem v = (CommitItem)stashes.get(i);
			if (processed.add(v)) {
				v.setSequence(--min);
			}
		}

	}

	/**
	 * Builds the ref labels of a node in natural branch order, skipping detached refs. A detached
	 * ref is appended last, marked as head, only when none of the named branches on the commit is
	 * the current branch; of several detached refs, the last one in sort order is used. A null id
	 * or a commit with no refs gets an empty list.
	 */
	static void setBranchRefs(CommitItem item, @NotNull MultiMap refs, MultiMap objectBranches, @Nullable BranchRef2 currentBranch) {
		GitObjectId id = item.getCommitId();
		if (id == null) {
			item.setBranchItems(Collections.emptyList());
		} else {
			Set branches = refs.get(id);
			if (branches.size() <= 0) {
				item.setBranchItems(Collections.emptyList());
			} else {
				Set headsOnCommit = objectBranches.get(id);
				List branchItems = new ArrayList();
				BranchRef2 detached = null;
				boolean headOnThis = false;

				for (Object sortedBranch : ListUtil.sorted(branches, BranchOrder.NATURAL)) {
					BranchRef2 branch = (BranchRef2)sortedBranch;
					if (branch.isDetached()) {
						detached = branch;
					} else {
						boolean headOnCommit = headsOnCommit.contains(branch);
						boolean head = Objects.equals(currentBranch, branch);
						headOnThis |= head;
						branchItems.add(new BranchItem(branch, head, BranchRef2.isRemote(branch), branch.isTag()));
					}
				}

				if (detached != null && !headOnThis) {
					boolean headOnCommit = headsOnCommit.contains(detached);
					branchItems.add(new BranchItem(detached, true, false, false));
				}

				item.setBranchItems(branchItems);
			}
		}
	}

	/**
	 * The selected and highlighted flags apply only when the node is first created; later calls
	 * return the existing node unchanged.
	 */
	static CommitItem getOrCreateNode(GitObjectId id, boolean selected, boolean highlighted, Map nodeMap) {
		CommitItem node = (CommitItem) nodeMap.get(id);
		if (node == null) {
			node = CommitItem.create(
					id, true, selected, highlighted);
			nodeMap.put(id, node);
		}
		return node;
	}

}
