/*
 * Loads and refreshes the commit graph of a log and reveals requested refs in it. The background
 * load goes through LogState with the repository access. Work on the view model, the row list and
 * the selection runs on the event thread through Resolver. Reveal and reload compare the view
 * model's merge, stash and recyclable flags with the current root selection, which decides between
 * a refresh in place and a full reload. Growing raises the state's commit limit when the rows near
 * it.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LogGraphLoader extends LoaderBase implements RefFormatter, CommitRevealer {
	
	private final LogState state;
	final RefSelectionCalculator viewModel;
	private final PanelCache cache;
	private final CommitLogView itemList;
	private final RefreshOptions2 repoAccess;
	private final LogChooserSettings settings;
	
	public LogGraphLoader(@NotNull LogState state, @NotNull RefSelectionCalculator viewModel, @NotNull PanelCache panelCache,
			@NotNull CommitLogView itemList, @NotNull LogChooserSettings logChooserSettings, @NotNull GraphSettings graphSettings,
			@NotNull RefreshOptions2 repoAccess, @NotNull ProcessSettings processSettings, @NotNull EdtExecutor taskRunner) {
		super(state, processSettings, panelCache, itemList, graphSettings, taskRunner);
		// Each null argument fails with its zero-based position in the message, e.g. a null
		// viewModel reports "1".
		if (state == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		else if (viewModel == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		else if (panelCache == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		else if (itemList == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		}
		else if (logChooserSettings == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
		}
		else if (graphSettings == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
		}
		else if (repoAccess == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
		}
		else if (processSettings == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
		}
		else if (taskRunner == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "8"));
		}
		else {
			this.state = state;
			this.viewModel = viewModel;
			cache = panelCache;
			this.itemList = itemList;
			settings = logChooserSettings;
			this.repoAccess = repoAccess;
		}
	}
	
	@Override
	public Set getVisibleRefs() {
		return viewModel.getRefSet();
	}
	
	@Override
	public boolean canReveal(@NotNull RefSelection refs) {
		if (refs == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		else {
			// Must run on the event thread. It succeeds only when every requested ref is already
			// among the view model's keys; then the selection is applied without a reload, and the
			// result is whether all requested commits got marked selected.
			Resolver.assertEdt();
			if (!viewModel.getRefKeys().getKeys().containsAll(refs.getRefs())) {
				return false;
			}
			else {
				setSelection(refs, false);
				return refs.isAllSelected();
			}
		}
	}
	
	@Override
	@Nullable
	public Runnable createRevealTask(@NotNull RefSelection refs, @NotNull ProgressListener listener, @NotNull CancellationToken token) {
		if (refs == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		else if (listener == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		else if (token == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		else {
			// Runs on a background thread; the view model and state changes happen in one
			// event-thread call, whose Boolean result says whether the state was refreshed and a
			// reveal must follow.
			Resolver.assertBackground();
			Boolean fail = (Boolean) Resolver.callInEdt(() -> {
				if (refs == null) {
					throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
				}
				else {
					Set added = new HashSet<>();
					for (SelectionEntry entry : (Set<SelectionEntry>) refs.getEntries()) {
						RefKey ref = entry.ref;
						// An entry without a ref stands for a bare commit: it becomes a commit ref
						// and its key is recorded as selected in the view model.
						if (ref == null) {
							ref = CommitRef.of(entry.key);
							viewModel.addSelected(entry.key);
						}
						
						added.add(ref);
					}
					
					RefKeySet current = viewModel.getRefKeys();
					RootSelection rootSelection = state.getRootSelection();
					// The union of the current keys and the added refs, so refs that are all
					// already shown leave it equal to the current set.
					RefKeySet keys = RefKeySet.of(ListUtil.concat(new Collection[] { current.getKeys(), added }));
					viewModel.setRoots(keys, rootSelection, added);
					// Nothing to load when no ref is new and applySelection finds a requested
					// commit among the rows already shown and selects it at once.
					if (keys.equals(current) && applySelection(refs)) {
						return false;
					}
					
					boolean merges = viewModel.hasInsignificantMerges();
					boolean stashes = viewModel.isStashVisible();
					SetPair pair = viewModel.buildRefs(state.getRootSelection());
					// Otherwise the state is refreshed with the rebuilt refs, the requested keys
					// and a limit of 1000 commits.
					state.refresh(pair, refs.getKeys(), viewModel.containsHead(), new LogDisplayOptions(merges, viewModel.hasRecyclableCommits(), stashes, cache.getFilter()), 1000);
					return true;
				}
			}, itemList);
			// The reveal runs here, on the calling background thread, only after the event-thread
			// step refreshed the state; the method returns null either way.
			if (fail != null && fail.booleanValue()) {
				prepareReveal(toRevealSelection(refs), listener, token).execute();
				return null;
			}
			
			return null;
		}
	}
	
	protected void loadState(LogState state, ProgressListener listener, CancellationToken cancellation) throws ApiException3 {
		state.load(getRepo(), repoAccess, listener, cancellation);
	}
	
	@Override
	public void reloadWith(Set refs, LoadMode mode, ProgressListener listener, CancellationToken token) throws ApiException3 {
		RootSelection oldView = state.getRootSelection();
		boolean invalidated = viewModel.hasInsignificantMerges();
		// A clean load, or a merges flag that differs from the one the current root selection was
		// built with, forces a full load.
		boolean dirty = mode == LoadMode.CLEAN || invalidated != oldView.hasMerges();
		boolean notLoaded = viewModel.hasRecyclableCommits();
		boolean stale = viewModel.isStashVisible();
		LogDisplayOptions options = new LogDisplayOptions(invalidated, notLoaded, stale, cache.getFilter());
		// Only an on-demand load with unchanged merges and an existing root refreshes the graph in
		// place on the event thread; every other case loads the state again.
		if (!dirty && !(mode != LoadMode.ON_DEMAND) && oldView.getRoot() != null) {
			SetPair pair = viewModel.buildRefs(state.getRootSelection());
			Resolver.runInEdt(() -> {
				refreshGraph(pair, refs, notLoaded, invalidated, stale);
			}, itemList);
		}
		else {
			// A dirty load reports its progress to TextSink.DUMMY instead of the listener; after
			// loading, the selection is cleared on the event thread.
			state.load(repoAccess, new ViewModelAdapter(this), refs, options, getRepo(), dirty ? TextSink.DUMMY : listener, token);
			Resolver.runInEdt(() -> {
				setSelection((RefSelection) null, false);
			}, itemList);
		}
	}
	
	protected boolean shouldGrow(LogState state, GraphCanvas canvas, int count) {
		int nodeIndex = canvas.getTopIndex();
		// Grows when the row count comes within 100 of the limit and the status is not complete:
		// with a limit of 1000, a count of 950 and the top row at index 600, the limit becomes
		// 1600.
		if (count > state.getLimit() - 100 && !state.getStatus().isComplete()) {
			state.setLimit(nodeIndex + 1000);
			return true;
		}
		else {
			return false;
		}
	}
	
	@Override
	protected boolean applySelection(@NotNull RefSelection refs) {
		if (refs == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		else {
			Set keys = refs.getKeys();
			List matches = new ArrayList();
			// Each row whose commit id is requested is collected and marked selected in refs,
			// which is what isAllSelected later reports on.
			for (CommitItem item : (List<CommitItem>) itemList.getRows()) {
				GitObjectId id = item.getId();
				if (id != null && keys.contains(id)) {
					matches.add(item);
					refs.markSelected(id);
				}
			}
			
			if (matches.size() < 1) {
				return false;
			}
			else {
				// EXTEND keeps the rows already selected and adds the matches to them.
				if (refs.getMode() == SelectionMode.EXTEND) {
					matches.addAll(itemList.getSortedRefs());
				}
				
				itemList.selectRows(matches, true);
				return true;
			}
		}
	}
	
	public LogChooserSettings getSettings() {
		return settings;
	}
	
	@NotNull
	public RefSelectionCalculator getViewModel() {
		RefSelectionCalculator result = viewModel;
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		else {
			return result;
		}
	}
	
	public void refreshGraph(@NotNull SetPair pair, @NotNull Set refs, boolean includeUntracked, boolean invalidated, boolean notLoaded) {
		if (pair == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		else if (refs == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		else {
			Resolver.assertEdt();
			// Pending work is dropped first; before the state has loaded there is nothing to
			// refresh.
			clearPending();
			if (!state.isLoaded()) {
				return;
			}
			
			RootSelection oldView = state.getRootSelection();
			// A change in any of the three display flags since the root selection was built is not
			// refreshed in place and forces a reload instead.
			if (invalidated != oldView.hasMerges() || notLoaded != oldView.hasStashes() || includeUntracked != oldView.isRecyclable()) {
				reload(LoadMode.FORCE, refs);
				return;
			}
			
			// A refresh that reports a change prepares a reveal with no requested selection, no
			// progress and no cancellation.
			if (state.refresh(pair, refs, viewModel.containsHead(), new LogDisplayOptions(invalidated, includeUntracked, notLoaded, cache.getFilter()), 1000)) {
				prepareReveal(toRevealSelection((RefSelection) null), ProgressListener.NONE, CancellationToken.NEVER);
			}
		}
	}
	
	@Override
	protected boolean shouldGrow(LoaderState other, GraphCanvas canvas, int location) {
		return shouldGrow((LogState) other, canvas, location);
	}
	
	@Override
	protected void loadState(LoaderState other, ProgressListener listener, CancellationToken token) throws ApiException3 {
		loadState((LogState) other, listener, token);
	}

	// the short name of a ref shown in the log: "main" for refs/heads/main
	@Override
	@NotNull
	public String format(@NotNull String refName) {
		return org.eclipse.jgit.lib.Repository.shortenRefName(refName);
	}
}
