/*
 * Owns a repository's commit log view, its graph loader and the root-selection model, and wires
 * them to a tree control, an action button and a context menu. Refreshes run as background tasks:
 * the loader state is loaded in a client session, the root selection is pushed to the model, a
 * load mode is picked, and the loader reloads with the current selection. Visible items are taken
 * from the view's rows, sorted newest first, with hidden and filtered rows dropped. The disposed
 * flag is shared with RefreshStatus, which reports a refresh as cancelled once disposal has
 * finished.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Container for the list of commits and refs.
 */
public final class CommitListPanel {
	
	private final ProjectEntry2 repository;
	/**
	 * True only when the connection has a ref catalog holding at least one ref.
	 */
	private final boolean hasPending;
	final RootSelectorModel stateMachine;
	private final LogChooserContext factory;
	private final CertificateStore progressContext;
	final CommitLogView itemList;
	private final LogGraphLoader graphLoader;
	private final boolean compact;
	private final EdtExecutor taskRunner;
	private final PanelCache cache;
	/**
	 * At most one commit id, passed to the loader on the next refresh as the set of ids to select.
	 */
	private GitObjectId selection;
	/**
	 * Only assigned in createControl, so attachButton must be called after createControl.
	 */
	private Button actionButton;
	boolean disposed;
	
	public CommitListPanel(@NotNull ConnectionSettings connection, @NotNull LogChooserContext factory,
			@Nullable DataGraph graph, boolean compact, @NotNull EdtExecutor taskRunner,
			@NotNull CertificateStore progressContext) {
		this.factory = factory;
		this.compact = compact;
		this.taskRunner = taskRunner;
		this.progressContext = progressContext;
		
		repository = connection;
		RefCatalog related = connection.getRefCatalog();
		hasPending = related != null && related.getRefs().size() > 0;
		
		PanelProvider panelProvider = factory.createPanel(repository);
		// With no graph given, the factory builds a model for this repository.
		if (graph == null) {
			graph = factory.createModel(repository);
		}
		
		LogState logState = factory.getLogCache().open(connection);
		cache = new PanelCache(panelProvider.getPanel());
		RefSelectionCalculator calculator = new RefSelectionCalculator(graph, factory.getSettings(), true, LogVisitor.DEFAULT);
		// Built before graphLoader because the loader takes the view, and stateMachine is built
		// last because it takes the loader.
		itemList = new CommitLogView(factory.getRepositoryHandle(), RefPolicy.DEFAULT, () -> connection, logState, factory.getRevisionFilter());
		graphLoader = new LogGraphLoader(logState, calculator, cache, itemList, factory.getSettings(), factory.getCommitFilter(), factory.getGitContext(), factory.getLayoutState(), taskRunner);
		itemList.addContentListener(new ContentListener(this));
		stateMachine = new RootSelectorModel(graphLoader, calculator, LogVisitor.DEFAULT, factory.getSettings(), compact);
	}
	
	public List getItems() {
		List items = collectItems();
		removeHidden(items);
		removeFiltered(items);
		return items;
	}
	
	@Nullable
	public CommitDecoration getSelectedItem() {
		List data = getItems();
		// Returns the item only when exactly one visible item remains; with zero or two visible
		// items the result is null.
		return data.size() == 1 ? (CommitDecoration) data.get(0) : null;
	}
	
	public void addAction(MenuBuilder action) {
		itemList.addMenuItem(action);
	}
	
	public CommitLogView getItemList() {
		return itemList;
	}
	
	@NotNull
	public LogState getState() {
		// Fails with IllegalStateException instead of returning a null state.
		LogState view = (LogState) graphLoader.getState();
		if (view == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return view;
	}
	
	// starts the panel with the roots of the log read last (the repository's log cache), else the default roots
	public void initialize() {
		graphLoader.getViewModel().bindLog(getState());
	}
	
	public void reloadItems() {
		itemList.refreshRows();
	}
	
	public void setSelection(GitObjectId id) {
		selection = id;
	}
	
	public void refreshAndRun(@NotNull Runnable callback) {
		runRefresh(false, callback);
	}
	
	public void dispose() {
		synchronized (this) {
			// A second call returns at once, so the tree update and the loader release run at most
			// once when calls do not overlap.
			if (disposed) {
				return;
			}
		}
		
		// The tree is updated only when the log state has already been loaded.
		if (((LogState) graphLoader.getState()).isLoaded()) {
			stateMachine.updateTree();
		}
		
		graphLoader.release();
		
		synchronized (this) {
			// Set only after the loader is released; from then on RefreshStatus reports
			// cancellation.
			disposed = true;
		}
	}
	
	public Control createControl(Composite parent) {
		Composite wrapper = SwtUtils.createContainer(parent);
		
		RevealCommitHandler resolver = new RevealCommitHandler(graphLoader, factory.getLayoutState(), progressContext);
		TreeSupport treeSupport = TreeSupport.create(wrapper);
		// The view is attached to the tree before graphLoader.init runs.
		itemList.attach(treeSupport.getTree(), resolver::handle, new RootReachabilityPolicy());
		
		graphLoader.init();
		
		ItemControl itemControl = new ItemControl(cache, cache.getPanel(), itemList);
		cache.register(itemControl);
		
		Control control = itemControl.createControl(wrapper, itemList.getOptions());
		actionButton = ButtonFactory.create(new RootSelectorPanelFactory(repository, hasPending, stateMachine, factory.getRefsContext(taskRunner), factory.getPreferences(), progressContext).create(), wrapper);
		
		SelectionContext selectionModel = itemList.getSelectionContext();
		CopyMessageAction messageAction = new CopyMessageAction(this, "Copy Message", selectionModel, wrapper.getDisplay());
		CopyIdAction idAction = new CopyIdAction(this, "Copy ID", selectionModel, wrapper.getDisplay());
		RefreshAction refreshAction = new RefreshAction(this, "Refresh");
		// Each action gets this panel and, for the copy actions, the view's selection context and
		// the wrapper's display.
		itemList.setContextMenu(new ActionMenuBuilder(this, messageAction, idAction, refreshAction));
		
		GridLayoutBuilder builder = GridLayoutBuilder.of(wrapper);
		builder.clearMargins();
		builder.noSpacing();
		builder.fillWidth();
		builder.grabExcess();
		builder.noMargins();
		builder.equalWidth();
		builder.add(control, 0, 0, false, true, false, true);
		builder.add(actionButton, 0, 2, false, true, false, true);
		builder.add(treeSupport.getSidebar(), 2, 0, 1, 3);
		builder.build();
		
		return wrapper;
	}
	
	public void attachButton(ButtonGroup group) {
		group.add(actionButton);
	}
	
	/**
	 * An empty visible list throws a ValidationException with no argument; more than one visible
	 * item throws one carrying item; exactly one passes.
	 */
	public void validateSelection(String item) throws ValidationException {
		List data = collectItems();
		removeFiltered(data);
		removeHidden(data);
		
		if (data.isEmpty()) {
			throw new ValidationException();
		}
		else if (data.size() > 1) {
			throw new ValidationException(item);
		}
	}
	
	void runRefresh(boolean clean, @NotNull Runnable callback) {
		// clean is true for the Refresh menu action and false for refreshAndRun.
		BackgroundRunner.run(new RefreshTask(this, clean, callback),
				factory.getLayoutState(), "Refresh", true, true, taskRunner, progressContext);
	}
	
	@NotNull
	EdtTask buildRefreshTask(boolean full) throws ApiException3 {
		RefreshOptions2 context = factory.getGitContext();
		final Set selected = new HashSet<>();
		
		LoadMode mode;
		// The session is closed when this block ends, so the reload below runs without it.
		try (ClientSession session = context.openSession(repository)) {
			LogState state = (LogState) graphLoader.getState();
			LogChooserSettings options = factory.getSettings();
			LogDisplayOptions option = new LogDisplayOptions(false, false, options.isGroupCommitsByBranch(), null);
			
			try {
				state.load(session, option, CancellationToken.NEVER);
			}
			catch (ApiException3 e) {
				stateMachine.setSelection((RootSelection) null);
				throw e;
			}
			
			stateMachine.setSelection(state.getRootSelection());
			// Mode is chosen in order: full gives CLEAN, else a stale state compared with the
			// session gives FORCE, else ON_DEMAND.
			if (full) {
				mode = LoadMode.CLEAN;
			}
			else if (isStale(state, session)) {
				mode = LoadMode.FORCE;
			}
			else {
				mode = LoadMode.ON_DEMAND;
			}
			
			if (selection != null) {
				selected.add(selection);
			}
		}
		
		// RefreshStatus makes the reload stop once the panel is disposed; the returned task is run
		// later on the event thread.
		graphLoader.reloadWith(selected, mode, ProgressListener.NONE, new RefreshStatus(this));
		RemoveDuplicateEntriesTask purge = new RemoveDuplicateEntriesTask(this);
		if (purge == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		else {
			return purge;
		}
	}
	
	private List collectItems() {
		List<CommitItem> view = new ArrayList<>(itemList.getRows());
		// The comparator's result is negated, so rows with later times come first.
		Collections.sort(view, (a, b) -> -CommentComparator.compare(a.getTime(), b.getTime()));
		return view;
	}
	
	private static void removeHidden(List data) {
		data.removeIf((Predicate<CommitItem>) CommitNode::isHidden);
	}
	
	private static void removeFiltered(List data) {
		data.removeIf((Predicate<CommitItem>) CommitNode::isFiltered);
	}
	
	/**
	 * Reports the loaded state as stale when any check differs from the session: no root, a
	 * different head ref, a different graph node map, a different ref filter, a different set of
	 * stash ids, or any stash entry that differs for the same id.
	 */
	private static boolean isStale(@NotNull LogState state, @NotNull ClientSession session) {
		if (state == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		else if (session == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		else {
			RootSelection view = state.getRootSelection();
			if (view.getRoot() == null) {
				return true;
			}
			else {
				RepoContext2 context = session.getRepoContext();
				if (!Objects.equals(view.getCurrentBranch(), context.getHeadRef())) {
					return true;
				}
				else if (!view.getGraphModel().equals(GraphModel.create(false, false, context, session.getGraphOptions()).getNodeMap())) {
					return true;
				}
				else if (!Objects.equals(view.getRefFilter(), context.getFilter(true))) {
					return true;
				}
				else {
					StashLookup first = view.getStashes();
					StashLookup second = LogState.resolveStashes(state.getStashSource(), context);
					if (!first.getStashIds().equals(second.getStashIds())) {
						return true;
					}
					else {
						Iterator ids = first.getStashIds().iterator();
						
						while (ids.hasNext()) {
							GitObjectId idx = (GitObjectId) ids.next();
							StashListEntry a = first.findStash(idx);
							StashListEntry b = second.findStash(idx);
							// Both lookups hold the same ids at this point, so each id is expected
							// to resolve in both.
							if (!Assertions.notNull(a).equals(Assertions.notNull(b))) {
								return true;
							}
						}
						
						return false;
					}
				}
			}
		}
	}
}
