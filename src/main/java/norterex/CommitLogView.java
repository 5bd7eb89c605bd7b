package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.jetbrains.annotations.NotNull;

public final class CommitLogView extends RefsPanel {
    // on: the graph uses varying colors (plain coloring), off: the default commit graph coloring
    private static final String VARYING_COLORS_KEY = "log.graph.coloring.varying";
    final RowCollector repository;
    final Journal journal;
    final RootSource rootProvider;
    final LogState settings2;
    private final BranchController controller;
    private final ListenerList listeners = new ListenerList();
    private final ThemeSource preferences;
    private StatusColorizer coloredView;
    private LayoutMode layoutMode = LayoutMode.DEFAULT;
    private MenuBuilder defaultAction;
    private Map filterMap;
    private StatusColorizer plainView;
    private LogMouseHandler updater;
    private Revealer revealer;
    private RootRefFilter refFilter;

    public CommitLogView(@NotNull RowCollector repository, @NotNull Journal journal, @NotNull RootSource rootProvider, LogState settings2, @NotNull ThemeSource preferences) {
        super(!settings2.getPath().isRoot(), preferences);
        this.repository = repository;
        this.journal = journal;
        this.rootProvider = rootProvider;
        this.settings2 = settings2;
        this.controller = new BranchController(repository, preferences);
        this.preferences = preferences;
        this.setModel(this.controller);
    }

    @Override
    protected void refreshView() {
        GitObjectId headId = this.settings2.getHeadCommit();
        if (!Objects.equals(this.layoutMode.getId(), headId)) {
            this.setLayoutMode(new LayoutMode(headId, headId != null ? Collections.singletonList(headId) : Collections.emptyList()));
        }

    }

    @NotNull
    protected StatusColorizer createGraphView(ThemeSource themeSource) {
        this.plainView = new StatusColorizer(new PlainColoring(new GraphColors()), true);
        this.coloredView = new StatusColorizer(new CommitGraphColoring(new GraphColors()), true);
        StatusColorizer view = themeSource.isOptionEnabled(VARYING_COLORS_KEY) ? this.plainView : this.coloredView;
        if (view == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return view;
        }
    }

    @Override
    protected List filterRefs(@NotNull List list) {
        return RefFilter.filter(list, ((CommitGraphModel) this.getState()).getOptions().getRemoteMapper(), this.filterMap);
    }

    @Override
    protected GraphCanvas createView(RefProvider viewContext, Composite composite, Revealer revealer, ColumnGroup columnSet) {
        final CommentProvider comments = new CommentProvider(this);
        final SubscriberHolder holder = new SubscriberHolder();
        final FilterTextWriter filterTextWriter = new FilterTextWriter(this, holder);
        final LabelResolver labels = new LabelResolver(filterTextWriter);
        final RowRenderer renderer = new GraphRowRenderer(this, viewContext, comments, new GraphColors(), labels, filterTextWriter);
        final List items = this.controller.createItems(renderer);
        this.controller.setConnectionSettings(((ConnectionSettings) this.rootProvider.getRoot()).getSettings());
        final LogSettings logSettings = new LogSettings(items, renderer);
        final GraphCanvas graphCanvas = new LogCanvas(composite, logSettings);
        graphCanvas.getControl().addListener(org.eclipse.swt.SWT.DefaultSelection, event -> this.runDefaultAction());
        renderer.setDataSource(graphCanvas.getDataSource());
        this.controller.attach(graphCanvas, logSettings);
        this.controller.start();
        TextMatchHighlighter.install(graphCanvas, new CommitTextMatcher());
        final SettingsStore settingsStore = new SettingsStore();
        this.updater = LogMouseHandler.create(graphCanvas, new SettingsStoreAdapter(this, settingsStore), labels, columnSet, new CommitClickHandler(this, graphCanvas, revealer));
        final StatusColorizer view = this.preferences.isOptionEnabled(VARYING_COLORS_KEY) ? this.plainView : this.coloredView;
        view.initialize(composite.getDisplay());
        view.activate();
        return graphCanvas;
    }

    @Override
    public void setModel(@NotNull GraphColorModel model) {
        super.setModel(model);
        if (model == this.coloredView) {
            this.preferences.setOptionEnabled(VARYING_COLORS_KEY, false);
        } else if (model == this.plainView) {
            this.preferences.setOptionEnabled(VARYING_COLORS_KEY, true);
        }

    }

    @NotNull
    public GraphColorModel getColoredView() {
        StatusColorizer coloredView = this.coloredView;
        if (coloredView == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return coloredView;
        }
    }

    @NotNull
    public GraphColorModel getPlainView() {
        StatusColorizer plainView = this.plainView;
        if (plainView == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return plainView;
        }
    }

    // the tree of the commit list, the revealer of its commits and the filter of the refs it shows (used when its control is created)
    public void attach(@NotNull Tree tree, @NotNull Revealer revealer, @NotNull RootRefFilter refFilter) {
        this.revealer = revealer;
        this.refFilter = refFilter;
    }

    public Revealer getRevealer() {
        return this.revealer;
    }

    public RootRefFilter getOptions() {
        return this.refFilter;
    }

    public void setFilterMap(Map filterMap) {
        this.filterMap = filterMap;
        this.refreshRows();
    }

    @NotNull
    public LayoutMode getLayoutMode() {
        LayoutMode layoutMode = this.layoutMode;
        if (layoutMode == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return layoutMode;
        }
    }

    public void setLayoutMode(@NotNull LayoutMode layoutMode) {
        if (Objects.equals(layoutMode, this.layoutMode)) {
            return;
        }

        this.layoutMode = layoutMode;
        this.listeners.fire(layoutMode);
        this.refreshRows();
    }

    // the action a double click (or Enter) on a row runs: the log's primary or alternate action, per its entry mode
    public void setLayoutMode(@NotNull MenuBuilder defaultAction) {
        this.defaultAction = defaultAction;
    }

    private void runDefaultAction() {
        MenuBuilder action = this.defaultAction;
        if (action != null && action.isEnabled()) {
            action.run();
        }
    }

    // told when the view's color model was replaced (e.g. another graph coloring chosen)
    public void addPanelListener(@NotNull ChangeListener listener) {
        this.addRefreshListener(listener);
    }

    // told when the selected rows changed
    public void addSelectionListener(@NotNull ViewSelectionListener listener) {
        this.addRowSelectionListener(listener);
    }

    // the selected rows that stand for commits, in row order
    @NotNull
    public List getDecorations() {
        List decorations = new ArrayList();
        for (Object row : this.getSortedRefs()) {
            if (row instanceof CommitDecoration) {
                decorations.add(row);
            }
        }
        return decorations;
    }

    // the selected rows as the selection that row actions (e.g. Copy Message) work on; use after the control was created
    @NotNull
    public SelectionContext getSelectionContext() {
        return new SelectionContext() {
            @Override
            public Object getItem() {
                List rows = getSortedRefs();
                return rows.size() == 1 ? rows.get(0) : null;
            }

            @Override
            public void addListener(@NotNull TableSelectionListener listener) {
                addRowSelectionListener(listener::rowSelectionChanged);
            }
        };
    }

    // gives the created control the context menu
    public void setContextMenu(@NotNull ContextMenuHandler menu) {
        menu.install(this.getControl());
    }

    // colors the graph again for the current layout (e.g. after its anchor commits changed)
    public void applyChanges() {
        if (this.hasRepo()) {
            this.getModel().setModel(this.getState());
        }
        this.refreshRows();
    }

    @Override
    public void dispose() {
        if (this.coloredView != null) {
            this.coloredView.dispose();
        }
        if (this.plainView != null) {
            this.plainView.dispose();
        }
    }

    // the color model of the graph's rows
    @NotNull
    public BranchController getController() {
        return this.controller;
    }

    public void addListener(@NotNull ChangeListener listener) {
        this.listeners.add(listener);
    }

    // told when the graph's layout was updated (its anchor commits changed, e.g. after HEAD moved)
    public void addUpdateListener(@NotNull ChangeListener listener) {
        this.listeners.add(listener);
    }

    // the selected rows (CommitItem), in row order
    @NotNull
    public List getSelectedRows() {
        return this.getSortedRefs();
    }

    public void applyFilter(ContextMenuHandler2 filter) {
        this.updater.setFallbackHandler(filter);
    }

    @Override
    @NotNull
    protected GraphColorModel createModel(ThemeSource themeSource) {
        StatusColorizer view = this.createGraphView(themeSource);
        if (view == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return view;
        }
    }

    // the commits (CommitItem) of the graph shown, in display order
    @NotNull
    public List getCommits() {
        NodeLookup state = getState();
        return state != null ? state.getEntries() : Collections.emptyList();
    }

    // the commit of the graph with the id; null if the graph does not show it
    @org.jetbrains.annotations.Nullable
    public CommitItem findCommit(@NotNull GitObjectId id) {
        for (Object commit : getCommits()) {
            if (id.equals(((CommitItem) commit).getId())) {
                return (CommitItem) commit;
            }
        }
        return null;
    }

    // the commits (CommitItem) the graph shows, which a navigation can select directly (as getCommits)
    @NotNull
    public List getSelectedCommits() {
        return getCommits();
    }

    // selects the commit's row alone
    public void select(@NotNull CommitItem commit) {
        selectRows(Collections.singletonList(commit.getRow()), true);
    }
}
