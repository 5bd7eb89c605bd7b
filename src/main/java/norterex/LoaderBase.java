package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Loads the state of a commit graph in the background (reload, grow, reveal) and applies the pending
// selection to the graph's items once they are there.
public abstract class LoaderBase {
    private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.log.loader");

    private final LoaderState state;
    private final ProcessSettings processSettings;
    private final CommitLogView itemList;
    private final EdtExecutor taskRunner;
    @Nullable
    private RefSelection pendingSelection;
    private boolean pendingReveal;
    private volatile boolean stopped;

    protected LoaderBase(@NotNull LoaderState state, @NotNull ProcessSettings processSettings, @NotNull PanelCache panelCache,
                         @NotNull CommitLogView itemList, @NotNull GraphSettings graphSettings, @NotNull EdtExecutor taskRunner) {
        this.state = state;
        this.processSettings = processSettings;
        this.itemList = itemList;
        this.taskRunner = taskRunner;
    }

    // true when more commits are to be read because the view shows the rows near the end
    protected abstract boolean shouldGrow(LoaderState state, GraphCanvas canvas, int count);

    protected abstract void loadState(LoaderState state, ProgressListener listener, CancellationToken token) throws ApiException3;

    // selects the items of the refs in the graph; false when they are not loaded (yet)
    protected abstract boolean applySelection(@NotNull RefSelection refs);

    public abstract void reloadWith(Set refs, LoadMode mode, ProgressListener listener, CancellationToken token) throws ApiException3;

    // the state the loader loads (a LogState for the log)
    @NotNull
    public LoaderState getRepository() {
        return state;
    }

    @NotNull
    public LoaderState getState() {
        return state;
    }

    // how the repository's objects are read
    @NotNull
    protected StoreOptions getRepo() {
        return StoreOptions.defaults();
    }

    // Remembers the refs to select; selects them at once when their items are loaded.
    public void setSelection(@Nullable RefSelection refs, boolean reveal) {
        Resolver.assertEdt();
        showGraph();
        refs = toRevealSelection(refs);  // none given (after a load): the pending one, e.g. a commit revealed while it loaded
        pendingSelection = refs;
        pendingReveal = reveal;
        if (refs != null && applySelection(refs)) {
            pendingSelection = null;
        }
    }

    protected void clearPending() {
        pendingSelection = null;
        pendingReveal = false;
    }

    // the refs to reveal: the given ones, else the pending selection
    @Nullable
    protected RefSelection toRevealSelection(@Nullable RefSelection refs) {
        return refs != null ? refs : pendingSelection;
    }

    // The task that selects the refs on the UI thread once the graph has been refreshed.
    @NotNull
    protected RevealTask prepareReveal(@Nullable RefSelection refs, @NotNull ProgressListener listener, @NotNull CancellationToken token) {
        return new RevealTask(refs, token);
    }

    // Reloads in the background.
    public void reload(@NotNull LoadMode mode, @NotNull Set refs) {
        if (stopped) {
            return;
        }
        processSettings.execute(() -> {
            try {
                reloadWith(refs, mode, ProgressListener.NONE, CancellationToken.NEVER);
            } catch (ApiException3 e) {
                LOG.warn(e);
            }
        });
    }

    // Loads the state now, on the calling thread.
    public void load(@NotNull ProgressListener listener, @NotNull CancellationToken token) throws ApiException3 {
        loadState(state, listener, token);
    }

    // Loads the state from scratch in the background (the first load when the view is attached).
    public void reset() {
        stopped = false;
        processSettings.execute(() -> {
            try {
                loadState(state, ProgressListener.NONE, CancellationToken.NEVER);
                taskRunner.getRunner().execute(() -> {
                    showGraph();
                    RefSelection refs = pendingSelection;
                    if (refs != null && !stopped) {
                        setSelection(refs, pendingReveal);
                    }
                });
            } catch (ApiException3 e) {
                LOG.warn(e);
            }
        });
    }

    // Shows the graph of the last load in the view (on the UI thread), unless it shows it already.
    protected void showGraph() {
        NodeLookup graph = state.getGraph();
        if (graph != null && !stopped && itemList.getView() != null && !itemList.isDisposed()) {
            itemList.setState(graph);
        }
    }

    // Called when more rows are shown: reads more commits (up to the limit shouldGrow raised) if the view gets near the end.
    public void grow(@NotNull GraphCanvas canvas, int count) {
        if (!stopped && state.isLoaded() && shouldGrow(state, canvas, count)) {
            reload(LoadMode.FORCE, java.util.Collections.emptySet());
        }
    }

    // Attaches the loader to the log's graph shown in the panel: when the visible rows change (scrolled) while the
    // panel is visible, more commits are read if the last visible row gets near the end (the row count made the first
    // load lower the limit to 1000).
    public void attach(@NotNull CommitLogView graph, @NotNull GraphView panel) {
        boolean[] watched = new boolean[1];
        graph.addContentListener(() -> {
            GraphCanvas canvas = graph.getView();
            if (canvas != null && !watched[0]) {
                watched[0] = true;
                canvas.addVisibleRangeListener((first, last) -> {
                    org.eclipse.swt.widgets.Control control = panel.getControl();
                    if (control == null || control.isVisible()) {
                        grow(canvas, last);
                    }
                });
            }
        });
    }

    // the first load, when the view is attached
    public void init() {
        reset();
    }

    // the view is closed: no more loading
    public void release() {
        stop();
    }

    // No more loading (the view is closed).
    public void stop() {
        stopped = true;
        clearPending();
    }

    // Selects the refs on the UI thread unless cancelled.
    public final class RevealTask {
        @Nullable
        private final RefSelection refs;
        private final CancellationToken token;

        RevealTask(@Nullable RefSelection refs, @NotNull CancellationToken token) {
            this.refs = refs;
            this.token = token;
        }

        public void execute() {
            if (refs == null) {
                return;
            }
            taskRunner.getRunner().execute(() -> {
                if (!token.isCancelled() && !stopped) {
                    setSelection(refs, true);
                }
            });
        }
    }
}
