/*
 * Drives the blame tree view: it builds the tree control and its columns, listens to model events,
 * and turns the model's pending target into rows. layoutGraph collects the path chain from the
 * root to the target, may lay out graph nodes in the background, fills layoutCache with each
 * path's rows and then calls updateSelection. updateSelection rebuilds the row list only when the
 * snapshot of cache and opened paths changed, and otherwise just moves the highlight. updateDepth
 * blocks reentry so selections made by code are not echoed back through the selection listener.
 * Background results come back through a callback that reruns layoutGraph or through
 * Resolver.asyncExec.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public class BlameViewController {
	private static final NamedLogger LOG = LoggerFactory.getLogger("deepgit.position");
	final BlameModel model;
	private final DataSource dataSource;
	private final ProcessSettings taskRunner;
	private final CertificateStore errorContext;
	private final RowCollector rowCollector;
	/**
	 * Rows shown under each path, keyed by PathChain; a value is either the layout node's cached
	 * rows or the graph's sorted nodes, and its identity is what BlameStateSnapshot compares.
	 */
	private final Map layoutCache;
	/**
	 * Commit ids of segments marked expanded; adding a new one refreshes the tree, and the set is
	 * cleared when the model version changes.
	 */
	private final Set expandedIds;
	/**
	 * Paths already seen by collectRows; a path seen for the first time resets the opened set to
	 * just that path.
	 */
	private final Set visitedCommits;
	/**
	 * Paths whose rows are listed under their folder row; clicking a folder row toggles its path
	 * in or out.
	 */
	private final Set selectedCommits;
	private final GraphIndex graphIndex;
	/**
	 * Layout nodes already queued for background layout, so each node is queued at most once; the
	 * map also serves as the lock around queueing.
	 */
	private final WeakHashMap layoutedNodes;
	GraphCanvas treeView;
	private List currentPath;
	private PathChain selectedCommit;
	private CommitId selectedName;
	private PathSegment selectedRevision;
	/**
	 * Reentry counter: while it is above zero, the selection listener, the row update in
	 * layoutGraph and refreshFromModel return early.
	 */
	private int updateDepth;
	private int lastModelVersion;
	/**
	 * Set when the model's selection could not yet be applied to the tree; layoutGraph retries
	 * trySelectFromModel while it stays true.
	 */
	private boolean needsRefresh;
	private boolean modelLogVisible;
	/**
	 * Snapshot from the last updateSelection, used to choose between rebuilding the rows and only
	 * re-highlighting.
	 */
	private BlameStateSnapshot lastState;
	/**
	 * Selection values as last applied; when they and the snapshot are unchanged, updateSelection
	 * does nothing.
	 */
	private CommitId previousName;
	private PathSegment previousRevision;
	/**
	 * Read by BlameCellPainter to add the in-progress marker to the pending target's folder row.
	 */
	boolean layoutInProgress;

	public BlameViewController(BlameModel model, DataSource dataSource, EventBus eventBus, RowCollector rowCollector, ProcessSettings taskRunner, @NotNull CertificateStore errorContext) {
		if (errorContext == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
		this.layoutCache = new HashMap<>();
		this.expandedIds = new HashSet<>();
		this.visitedCommits = new HashSet<>();
		this.selectedCommits = new HashSet<>();
		this.layoutedNodes = new WeakHashMap<>();
		this.lastModelVersion = 0;
		this.model = model;
		this.dataSource = dataSource;
		this.taskRunner = taskRunner;
		this.errorContext = errorContext;
		this.graphIndex = model.getGraphIndex();
		this.rowCollector = rowCollector;
		// Per-version state is reset before layout so the cleared sets are used, and the model's
		// selection is applied after the rows are laid out.
		eventBus.subscribe((topics) -> {
			this.invalidateOnVersionChange(model);
			this.layoutGraph(model, true);
			this.refreshFromModel(model);
		}, new String[]{"blame-position-changed"});
		// The flag is copied before laying out because layoutGraph and updateSelection read
		// modelLogVisible, not the model.
		eventBus.subscribe((topics) -> {
			this.modelLogVisible = model.isModelLogVisible();
			this.layoutGraph(model, true);
		}, new String[]{"model-log-visible-changed"});
		// Structure and graph changes relayout without scrolling to the selection.
		eventBus.subscribe((topics) -> {
			this.layoutGraph(model, false);
		}, new String[]{"blame-structure-refined", "blame-graph-changed"});
	}

	public Control createControl(@NotNull Composite parent) {
		if (parent == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		// Child rows come from the commit row itself, and no row carries comments.
		PathRowChildren children = (row) -> {
			return ((CommitRow)row).getChildRows();
		};
		PathRowComments comments = (row) -> {
			return null;
		};
		ColumnState columnState = new ColumnState();
		ColumnModel rowModel = new ColumnModel(columnState);
		List columns = new ArrayList();
		BlameMessageColumn messageColumn = new BlameMessageColumn(this, children, comments, columnState, rowModel);
		// The debug column, when present, comes first; the message column is also passed to
		// ColumnPainter on its own.
		if (DebugFlags.isDebug()) {
			columns.add(new DebugColumn());
		}

		columns.add(messageColumn);
		columns.add(new BlameAuthorColumn(this));
		columns.add(new BlameDateColumn(this, this.rowCollector));
		ColumnPainter columnRenderer = new ColumnPainter(columns, messageColumn);
		this.treeView = new GraphCanvasImpl(parent, new BlameCellPainter(this, columnRenderer));
		messageColumn.attach(this.treeView.getControl());
		// Mirrors a user selection into the model; selections made while updateDepth is positive
		// come from this controller and are ignored.
		this.treeView.addSelectionListener(() -> {
			if (this.updateDepth > 0) {
				return;
			}

			++this.updateDepth;

			try {
				GraphRow selectedRow = this.treeView.getSelectedRow();
				if (selectedRow instanceof CommitRow) {
					CommitRow commitRow = (CommitRow)selectedRow;
					PathChain path = commitRow.getPath();
					CommitId commitId = commitRow.getCommitId();
					this.selectedName = commitId;
					this.selectedCommit = path;
					// Selecting a path row marks its segment expanded and makes path and segment
					// the model's target.
					if (commitRow instanceof PathRow) {
						PathSegment segment = ((PathRow)commitRow).getSegment();
						this.markExpanded(segment);
						NavTarget nav = new NavTarget(path, segment);
						this.model.select(nav, null, true, false);
						this.selectedRevision = segment;
					}

					// A leaf row without a segment keeps the previously selected revision.
					if (commitRow instanceof LeafRow) {
						PathSegment segment = ((LeafRow)commitRow).getSegment();
						if (segment != null) {
							this.selectedRevision = segment;
						}
					}

					this.model.post(new SelectionEvent(path.getBase(), commitId, this.model.getSelection().getPathId()));
				} else if (selectedRow instanceof FolderRow) {
					PathChain path = ((FolderRow)selectedRow).getPath();
					BlockResult graph = this.graphIndex.find(path);
					BlameData data = graph != null ? (BlameData)graph.getData() : null;
					if (data != null) {
						BlameLine line = data.findLine(data.getHead().getSegment());
						BlameCommitRef commit = line != null ? line.getCommit() : null;
						if (commit != null) {
							this.model.select(new NavTarget(path, commit.getCommitId()), null, true, false);
						}
					}

					this.selectedName = null;
					this.selectedRevision = null;
					this.selectedCommit = path;
				}

				// Recording the applied values lets the next updateSelection treat this selection
				// as already shown, and clearing needsRefresh stops a pending model selection from
				// overriding the user's choice.
				this.previousRevision = this.selectedRevision;
				this.previousName = this.selectedName;
				this.needsRefresh = false;
			} finally {
				--this.updateDepth;
			}

		});
		// Clicking a folder row opens or closes the rows beneath it, then updateSelection rebuilds
		// the rows with scrolling.
		this.treeView.addClickListener((row) -> {
			if (row instanceof FolderRow) {
				PathChain selected = ((FolderRow)row).getPath();
				if (this.selectedCommits.contains(selected)) {
					this.selectedCommits.remove(selected);
				} else {
					this.selectedCommits.add(selected);
				}

				this.updateSelection(true);
			}

		});
		// Loads missing commit details for leaf rows near the visible range, 100 rows above and
		// below, clamped to the list: with rows 150 to 170 visible in a 200-row list, indices 50
		// to 199 are scanned.
		this.treeView.addVisibleRangeListener((firstRow, lastRow) -> {
			if (parent == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
			List rows = this.treeView.getRows();
			List missingRows = new ArrayList();

			for(int i = Math.max(0, firstRow - 100); i <= Math.min(rows.size() - 1, lastRow + 100); ++i) {
				GraphRow row = (GraphRow)rows.get(i);
				if (row instanceof CommitRow) {
					CommitRow commitRow = (CommitRow)row;
					if (commitRow instanceof LeafRow) {
						LeafRow leafRow = (LeafRow)commitRow;
						if (leafRow.getMessage() == null) {
							missingRows.add(leafRow);
						}
					}
				}
			}

			if (!missingRows.isEmpty()) {
				// Reading runs on the task runner; each leaf's descriptor is collected into a map
				// keyed by its row.
				this.taskRunner.add(() -> {
					if (parent == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
					Map repositories = new HashMap();

					try {
						// The loader is opened for the model selection's path part; both the
						// selection and that part must be non-null.
						BlameLoader loader = new BlameLoader(Assertions.notNull(Assertions.notNull(this.model.getSelection()).getPathPart()), this.dataSource);
						Throwable throwable = null;

						try {
							BlameReader reader = loader.open();

							for (LeafRow row : (List<LeafRow>) missingRows) {
								CommitDescriptor repository = reader.read(row.getCommitId());
								repositories.put(row, repository);
							}
						} catch (Throwable throwable1) {
							throwable = throwable1;
							throw throwable1;
						} finally {
							if (loader != null) {
								if (throwable != null) {
									try {
										loader.close();
									} catch (Throwable throwable1) {
										throwable.addSuppressed(throwable1);
									}
								} else {
									loader.close();
								}
							}

						}
					} catch (ApiException3 e) {
						LOG.error(e.getMessage(), e);
						ErrorReporter2.report(e, false, this.errorContext);
					}

					// Descriptors are assigned to their rows through Resolver.asyncExec with the
					// parent composite, then the tree is refreshed so loaded messages replace the
					// placeholder.
					Resolver.asyncExec(() -> {
						Iterator it = repositories.keySet().iterator();

						while(it.hasNext()) {
							LeafRow row = (LeafRow) it.next();
							row.setRepository((CommitDescriptor)repositories.get(row));
						}

						this.treeView.refresh();
					}, parent);
				});
			}
		});
		// Matches only path rows, on commit hash, message, tag name, tag description or any part
		// of a branch name.
		RowFilter filter = RowFilter.create(this.treeView, (row, pattern) -> {
			if (!(row instanceof PathRow)) {
				return false;
			} else {
				CommitRow commitRow = (CommitRow)row;
				String message = commitRow.getMessage();
				Tag tag = commitRow.getTag();
				String author = tag != null ? tag.getName() : null;
				String mail = tag != null ? tag.getDescription() : null;
				if (pattern.doesMatch(commitRow.getCommitId().getHash())) {
					return true;
				} else if (message != null && pattern.doesMatch(message)) {
					return true;
				} else if (author != null && pattern.doesMatch(author)) {
					return true;
				} else if (mail != null && pattern.doesMatch(mail)) {
					return true;
				} else {
					Iterator branchIterator = commitRow.getBranches().iterator();

					BranchItem branch;
					do {
						if (!branchIterator.hasNext()) {
							return false;
						}

						branch = (BranchItem)branchIterator.next();
					} while(!this.pathMatches(branch, pattern));

					return true;
				}
			}
		});
		// Starts inactive; applyFilter enables it only in the two blame view modes and runs again
		// on every view change.
		filter.setActive(false);
		this.applyFilter(filter);
		this.model.getEventBus().subscribe((topics) -> {
			this.applyFilter(filter);
		}, new String[]{"model-view-changed"});
		return this.treeView.getControl();
	}

	public boolean hasFocus() {
		return this.treeView.getControl().isFocusControl();
	}

	public void setLayoutInProgress(boolean layoutInProgress) {
		if (this.layoutInProgress != layoutInProgress) {
			this.layoutInProgress = layoutInProgress;
			this.treeView.refresh();
		}
	}

	private void applyFilter(RowFilter filter) {
		ViewMode viewMode = this.model.getMode();
		filter.setActive(viewMode == ViewMode.blame || viewMode == ViewMode.blameOrigin);
		filter.apply();
	}

	/**
	 * Tests each '/'-separated part of the branch name on its own, so a pattern matching "login"
	 * matches branch "feature/login" through its last part; a null branch never matches.
	 */
	private boolean pathMatches(BranchItem path, Matcher pattern) {
		if (path == null) {
			return false;
		} else {
			Iterator partIterator = StringUtil.split(path.getName(), "/").iterator();

			String part;
			do {
				if (!partIterator.hasNext()) {
					return false;
				}

				part = (String)partIterator.next();
			} while(!pattern.doesMatch(part));

			return true;
		}
	}

	/**
	 * On a new model version, clears expansion, visited and opened sets and flags that the model
	 * selection must be applied again.
	 */
	private void invalidateOnVersionChange(BlameModel model) {
		int version = model.getVersion();
		if (version != this.lastModelVersion) {
			this.expandedIds.clear();
			this.visitedCommits.clear();
			this.selectedCommits.clear();
			this.lastModelVersion = version;
			this.needsRefresh = true;
		}
	}

	/**
	 * Returns one CommentsResult per path from the root down to the given path, each with its
	 * graph (null when the index has none) and the layout node of the path's base, and stores the
	 * chain as currentPath.
	 */
	private List collectRows(@NotNull PathChain path) {
		if (path == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		this.currentPath = pathToRoot(path);
		Iterator it = this.currentPath.iterator();

		while(it.hasNext()) {
			PathChain item = (PathChain) it.next();
			// Walking root first, each path not seen before replaces the opened set with itself,
			// so the deepest new path ends up as the only opened one: a first visit of root/a/b
			// opens only b's path.
			if (this.visitedCommits.add(item)) {
				this.selectedCommits.clear();
				this.selectedCommits.add(item);
			}
		}

		List result = new ArrayList();

		for (PathChain item : (List<PathChain>) this.currentPath) {
			BlockResult block = this.graphIndex.find(item);
			RevisionGraph graph = block != null ? (RevisionGraph)block.getGraph() : null;
			LayoutNode layoutNode = this.graphIndex.findLayout(item.getBase());
			result.add(new CommentsResult(item, graph, layoutNode));
		}

		return result;
	}

	private void layoutGraph(BlameModel model, boolean scrollToSelection) {
		NavTarget nav = model.getPendingTarget();
		// Without a pending target there is nothing to lay out.
		if (nav != null) {
			List rows = this.collectRows(nav.getPath());
			// With the model log visible, nodes lacking cached rows and not yet queued are laid
			// out in the background; this call then returns, and the completion callback reruns
			// layoutGraph with the same arguments, which then finds cached rows.
			if (this.modelLogVisible) {
				synchronized(this.layoutedNodes) {
					List nodes = new ArrayList();

					for (CommentsResult row : (List<CommentsResult>) rows) {
						LayoutNode node = (LayoutNode)row.getLayoutNode();
						if (node != null && node.getCachedRows() == null && !this.layoutedNodes.containsKey(node)) {
							nodes.add(node);
							this.layoutedNodes.put(node, node);
						}
					}

					if (nodes.size() > 0) {
						BackgroundRunner.start((pm, wrapper) -> {
							for (LayoutNode node : (List<LayoutNode>) nodes) {
								node.layout();
							}

							return (context) -> {
								this.layoutGraph(model, scrollToSelection);
							};
						}, this.taskRunner, "Layouting Graph", false, false, this.errorContext);
						return;
					}
				}
			}

			// Queueing above happens even during reentry; only the cache update and selection
			// below are skipped.
			if (this.updateDepth > 0) {
				return;
			}

			++this.updateDepth;

			try {
				for (CommentsResult row : (List<CommentsResult>) rows) {
					PathChain path = (PathChain)Assertions.notNull(row.getPath());
					RevisionGraph graph = (RevisionGraph)row.getGraph();
					if (graph == null) {
						continue;
					}

					LayoutNode layoutNode = (LayoutNode)row.getLayoutNode();
					List current = (List)this.layoutCache.get(path);
					// With the model log visible a node's cached rows take precedence, and the
					// entry is replaced only when the list differs by identity, so an unchanged
					// list keeps the snapshot comparison equal.
					List comments = this.modelLogVisible && layoutNode != null ? layoutNode.getCachedRows() : null;
					if (comments != null) {
						if (current != comments) {
							this.layoutCache.put(path, comments);
						}
						continue;
					}

					// Without cached rows, the graph's sorted nodes are stored for the path on
					// every call.
					List cache = graph.getSortedNodes();
					this.layoutCache.put(path, cache);
				}

				// A model selection that could not be applied earlier is retried now that the
				// cache is filled.
				if (this.needsRefresh) {
					this.needsRefresh = !this.trySelectFromModel(model);
				}

				this.updateSelection(scrollToSelection);
			} finally {
				--this.updateDepth;
			}
		}
	}

	private void updateSelection(boolean scrollToSelection) {
		// Nothing happens before the first collectRows or after the control is disposed.
		if (this.currentPath != null) {
			if (!this.treeView.getControl().isDisposed()) {
				FolderRow highlightFolder = null;
				PathRow highlightRow = null;
				LeafRow highlightLeaf = null;
				boolean isFirst = true;
				BlameStateSnapshot newState = new BlameStateSnapshot(this.layoutCache, this.selectedCommits);
				// With the same cache and opened set the rows stay, and only the highlight is
				// searched for among the current rows; if the selection values also match what was
				// last applied, the call returns at once.
				if (this.lastState != null && BlameStateSnapshot.isSameState(this.lastState, newState)) {
					if (Objects.equals(this.previousName, this.selectedName) && Objects.equals(this.previousRevision, this.selectedRevision)) {
						return;
					}

					Iterator rowIterator = this.treeView.getRows().iterator();

					while(rowIterator.hasNext()) {
						GraphRow row = (GraphRow)rowIterator.next();
						if (row instanceof FolderRow && Objects.equals(((FolderRow)row).getPath(), this.selectedCommit)) {
							// A folder row is a highlight candidate only while folder rows are
							// shown, that is while the model log is hidden.
							highlightFolder = !this.modelLogVisible ? (FolderRow)row : null;
						} else if (row instanceof PathRow) {
							if (Objects.equals(((PathRow)row).getSegment(), this.selectedRevision)) {
								highlightRow = (PathRow)row;
							}
						} else if (row instanceof LeafRow && Objects.equals(((LeafRow)row).getCommitId(), this.selectedName)) {
							highlightLeaf = (LeafRow)row;
						}
					}
				} else {
					// Otherwise the rows are rebuilt: for each path a folder row unless the model
					// log is visible, followed by that path's cached rows when the path is opened.
					List newRows = new ArrayList();
					Iterator pathIterator = this.currentPath.iterator();

					while(pathIterator.hasNext()) {
						PathChain path = (PathChain)pathIterator.next();
						FolderRow folderRow = new FolderRow(path);
						if (!this.modelLogVisible) {
							newRows.add(folderRow);
							if (Objects.equals(path, this.selectedCommit)) {
								highlightFolder = folderRow;
							}
						}

						if (this.selectedCommits.contains(path)) {
							List rows = (List)this.layoutCache.get(path);
							if (rows != null) {
								Iterator commitIterator = rows.iterator();

								while(commitIterator.hasNext()) {
									CommitRow row = (CommitRow)commitIterator.next();
									newRows.add(row);
									if (row instanceof PathRow && Objects.equals(((PathRow)row).getSegment(), this.selectedRevision)) {
										highlightRow = (PathRow)row;
									}

									if (row instanceof LeafRow && Objects.equals(row.getCommitId(), this.selectedName)) {
										highlightLeaf = (LeafRow)row;
									}
								}
							}
						}
					}

					// When the tree held no commit rows before, the first commit row of the new
					// list is selected without scrolling, and isFirst then keeps that selection
					// from being cleared below.
					boolean empty = toAlList(this.treeView.getRows()).isEmpty();
					this.treeView.setEntries(newRows, false);
					if (empty) {
						List rows = toAlList(newRows);
						if (rows.size() > 0) {
							this.treeView.selectRows(false, new GraphRow[]{(GraphRow)rows.get(0)});
							isFirst = false;
						}
					}
				}

				// Highlight order is path row, then leaf row, then folder row; with none found,
				// the selection is cleared unless a first row was just selected. A highlighted
				// path row also sets selectedName.
				if (highlightRow != null) {
					this.treeView.selectRows(scrollToSelection, new GraphRow[]{highlightRow});
					this.selectedName = highlightRow.getCommitId();
				} else if (highlightLeaf != null) {
					this.treeView.selectRows(scrollToSelection, new GraphRow[]{highlightLeaf});
				} else if (highlightFolder != null) {
					this.treeView.selectRows(scrollToSelection, new GraphRow[]{highlightFolder});
				} else if (isFirst) {
					this.treeView.selectRows(scrollToSelection, new GraphRow[0]);
				}

				// Stored after every pass that gets this far, so an unchanged next call is
				// detected as a no-op.
				this.lastState = newState;
				this.previousName = this.selectedName;
				this.previousRevision = this.selectedRevision;
			}
		}
	}

	/**
	 * Applies the model's selected segment to the tree; if there is none, or it cannot be applied
	 * yet, needsRefresh makes layoutGraph retry later.
	 */
	private void refreshFromModel(BlameModel model) {
		if (this.updateDepth > 0) {
			return;
		}

		++this.updateDepth;

		try {
			PathSegment selection = model.getSelection().getSegment();
			if (selection == null) {
				this.needsRefresh = true;
				return;
			}

			this.markExpanded(selection);
			boolean selected = this.trySelectFromModel(model);
			this.needsRefresh = !selected;
			if (selected) {
				this.updateSelection(true);
			}
		} finally {
			--this.updateDepth;
		}

	}

	private void markExpanded(PathSegment id) {
		// The tree is refreshed only when the commit id is new to the set.
		if (this.expandedIds.add(id.getCommitId())) {
			this.treeView.refresh();
		}
	}

	/**
	 * Copies the model selection into the controller's selection fields and returns true only when
	 * data and view versions agree, a target is pending, the model has a segment and the tree does
	 * not already show it; the caller updates the rows.
	 */
	private boolean trySelectFromModel(@NotNull BlameModel model) {
		if (model == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		if (model.getDataVersion() != model.getViewVersion()) {
			return false;
		} else {
			NavTarget navTarget = model.getPendingTarget();
			if (navTarget == null) {
				return false;
			} else {
				ModelSelection selection = model.getSelection();
				GraphRow selectedRow = this.treeView.getSelectedRow();
				PathChain path = navTarget.getPath();
				PathSegment newPath = path.getLeaf();
				PathSegment currentSelection = selection.getSegment();
				// Already shown means the selected row is a folder whose path leaf equals the
				// target's leaf, or a path row whose segment equals the model's segment; either
				// case returns false.
				if (currentSelection != null && (!(selectedRow instanceof FolderRow) || !Objects.equals(newPath, ((FolderRow)selectedRow).getPath().getLeaf())) && (!(selectedRow instanceof PathRow) || !Objects.equals(currentSelection, ((PathRow)selectedRow).getSegment()))) {
					this.selectedCommit = path;
					this.selectedName = selection.getSegment().getCommitId();
					this.selectedRevision = selection.getSegment();
					// Applying the selection also narrows the opened set to the target path.
					this.selectedCommits.clear();
					this.selectedCommits.add(path);
					return true;
				} else {
					return false;
				}
			}
		}
	}

	/**
	 * Keeps only commit rows, so folder rows count neither toward emptiness nor as the first row.
	 */
	private static List toAlList(List input) {
		List output = new ArrayList();
		Iterator inputIterator = input.iterator();

		while(inputIterator.hasNext()) {
			GraphRow object = (GraphRow)inputIterator.next();
			if (object instanceof CommitRow) {
				output.add((CommitRow)object);
			}
		}

		return output;
	}

	/**
	 * Follows parent links upward and reverses the result so the root comes first: for c whose
	 * parent is b whose parent is a, it returns [a, b, c].
	 */
	private static List pathToRoot(@NotNull PathChain pathChain) {
		if (pathChain == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		List path = new ArrayList();

		for(PathChain current = pathChain; current != null; current = current.getParent()) {
			path.add(current);
		}

		Collections.reverse(path);
		return path;
	}
}
