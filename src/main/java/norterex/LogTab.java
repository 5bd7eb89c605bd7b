/*
 * Builds one commit log window for a repository and wires its parts together. The constructor
 * creates the executors, task scheduler, row source, graph loader, commit graph, branch tree,
 * hosting providers and the comments, files and changes panels, and links them with listeners and
 * a composite event handler. createControl lays the panels out and sets logBrowser, setupActions
 * builds the action registry from it, and onOpen uses that registry for shortcuts and settings
 * listeners. onDetached stops and disposes in turn. Rows selected in the graph go through
 * updateSelection to the commit details and file list, and selectedCommits remembers the previous
 * selection.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LogTab extends TabBase implements LogHost, RefreshListener, Reloadable {
    final CertificateStore commandHandler;
    /**
     * ids of the rows last passed to updateSelection; replaced after every call, so selectSingle
     * and selectPair can tell whether the selection really changed before reloading the file list.
     */
    private final Set selectedCommits;
    private final PanelGroup selection;
    /**
     * text progress view: LogProgressDelegate stops it when a scheduled task finishes, and
     * createControl places its control on the right of the frame.
     */
    final TextProgressView viewState;
    private final TaskScheduler scheduler;
    final ProgressDelegateBase lifecycle;
    private final RepoPath repository;
    final RootSelectorModel commitLoader;
    final CommitTree toolbar;
    final CommitPanel selectionHandler;
    final CommitListModel changesPane;
    private final LogContext context;
    private final Set filters;
    private final RefSelection initialSelection;
    final CommitLogView graph;
    final LogGraphLoader logModel;
    final RevealCommitHandler navigator;
    final LogRowSource gitLog;
    private final EntryMode displayMode;
    private final LogExecutor executor;
    private final LogFilesView fileList;
    private final CommentsView commentsPane; // comments
    private final LogRefresher updater;
    private final OutputPane outputPane;
    private final HeadRefState headRef;
    private final SettingsKeyListener settingsListener;
    private final MenuHandlerBase menuHandler;
    private final ProgressTracker progress;
    final SearchBarController searchBar;
    private final CommentProcessorRunner actions;
    private final KeyBindingHandler keyHandler;
    private final RepoWatcher repoWatcher;
    private final CompositeHandler eventBus;
    private final LogUiContext uiContext;
    final ToolsMenu toolsMenu;
    final ColumnFactory dispatcher;
    final DataStore dataStore;
    /**
     * set in createControl and read by setupActions, onClose and onDetached; it stays null until
     * createControl runs.
     */
    private ChangeListLayout panelLayout;
    /**
     * logBrowser is set in createControl, logController in setupActions and frame in createFrame;
     * LogMenuHandler and updateToolbar read the last two.
     */
    LogModel logBrowser;
    LogActionRegistry logController;
    ToolbarHolder frame;
    /**
     * runs askFilter; dispatch cancels it before resolving a new selection.
     */
    PendingAction pendingAction = new PendingAction(this::askFilter);

    public LogTab(@NotNull RepoPath repository, @NotNull EntryMode displayMode, @NotNull RepoLocation repoLocation, @NotNull LogState repoState, @NotNull LogContext context, @NotNull RefSelectionCalculator refSelection, @NotNull Set filters, @Nullable RefSelection initialSelection, @NotNull PullRequestProvider pullRequestProvider, @NotNull GitHubProvider bitbucketService, @NotNull BitbucketPullRequestPlugin bitbucketServerService, @NotNull BitbucketPlugin bitbucketCloudService) {
        super(context.getStorage().getKind(), "log");
        this.commandHandler = Resolver.getContextFactory().create(this);
        this.selectedCommits = new HashSet();
        this.selection = new PanelGroup();
        this.viewState = new TextProgressView();
        // each @NotNull parameter is checked in declaration order, and the message names its
        // zero-based position; initialSelection, position 7, may be null, so "7" never appears.
        if (repository == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (displayMode == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (repoLocation == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (repoState == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else if (refSelection == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        } else if (filters == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
        } else if (pullRequestProvider == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "8"));
        } else if (bitbucketService == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "9"));
        } else if (bitbucketServerService == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "10"));
        } else if (bitbucketCloudService == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "11"));
        } else {
            this.displayMode = displayMode;
            this.repository = repository;
            this.context = context;
            this.filters = filters;
            this.initialSelection = initialSelection;
            // repositoryId goes to the file list, the changes panel and the repository store
            // lookup; headRef is the filter state of the root's ref selection, and onAttached only
            // tells the toolbar whether it is present.
            PathPart repositoryId = repoState.getPathPart();
            RootSelection selector = repoState.getRootSelection();
            this.headRef = selector.getRefSelection().getFilterState();
            this.outputPane = new OutputPane(context.getThemeSource(), context.getPreferences());
            this.progress = context.getProgressFactory().create("git-log");
            // the delegate wraps this tab and viewState, so a finished task stops the text
            // progress view.
            this.lifecycle = new LogProgressDelegate(this, viewState);
            this.dispatcher = new ColumnFactory();
            // the column factory is attached to the tab control before the column spec handed to
            // SearchSetup is created from it.
            dispatcher.attach(getControl());
            ColumnSpec column = dispatcher.create(3);
            // the scheduler gets its own LogExecutor instance; the executor field built below is a
            // second one, shared by the row source, file list, graph loader and menu factory.
            this.scheduler = new TaskScheduler(lifecycle, lifecycle, new LogExecutor(this, commandHandler));
            this.scheduler.addListener(new SearchSetup(this, column));
            // registered here, and unregistered at the end of onDetached after the scheduler is
            // stopped.
            context.getSchedulerRegistry().register(scheduler);
            this.executor = new LogExecutor(this, commandHandler);
            this.updater = new LogRefresher(repoLocation, this, context.getRepoData(), context.getTaskQueue(), context.getExecutor());
            // the row source joins the scheduler, executor, output pane and refresher;
            // getRowSource and getSession return it, and the ref tree, graph loader, changes panel
            // and search bar are given it.
            this.gitLog = new LogRowSource(scheduler, context.getGraph(), executor, this, outputPane, updater);
            EventBus bus = context.getEventBus();
            // one ref tree model is shared by the pull request watcher and the three hosting
            // providers built next.
            RefTreeModel refTree = RefTreeFactory.create(new RefTreeHost(gitLog, context, context.getRefs(), context.getPreferences(), context.getRepositoryStore(), bus, context.getTerminal().getOutputSink(), getThemeSource(), context.getNavigator(), context.getExecutor()), context.getRemotes(), bus, context.getStashes());
            this.uiContext = new LogTabUiContext(this, context);
            GitHubRepoProvider gitHubRepo = new GitHubRepoProvider(bitbucketService, repoState, context.getHostingAccounts(), this, refTree, uiContext);
            BitbucketServerCommentProvider bitbucketServer = new BitbucketServerCommentProvider(bitbucketServerService, repoState, context.getHostingAccounts(), this, refTree, uiContext);
            BitbucketHosting bitbucketHosting = new BitbucketHosting(bitbucketCloudService, repoState, context.getHostingAccounts(), this, refTree, uiContext);
            this.repoWatcher = new RepoWatcher(pullRequestProvider, repoState, this, context, refTree);
            // composite of the watcher and the three providers, in that order; graph views, the
            // comments pane and the details panel all receive this one handler.
            this.eventBus = new CompositeHandler(Arrays.asList(repoWatcher, gitHubRepo, bitbucketServer, bitbucketHosting));
            this.fileList = new LogFilesView(repositoryId, context.getFiles(), executor, context.getExecutor(), context.getPreferences().getString("git.log.files"), context.getThemeSource(), new FileModel(), context.getFileOpener(), getControl());
            // configuration built from the repository store entry for this path; askFilter reads
            // and replaces the commit filter it holds.
            ConfigBuilder builder = context.getRepositoryStore().forPath(repositoryId).getBuilder().build();
            this.dataStore = new DataStore(builder);
            this.graph = new CommitLogView(context.getNavigator(), eventBus, this, repoState, getThemeSource());
            // logModel's repository is later cast to LogState to get the directory, path part,
            // repo path and connection settings.
            this.logModel = new LogGraphLoader(repoState, refSelection, dataStore, graph, context.getRefs(), new GraphSettings(), gitLog, context.getExecutor(), executor);
            graph.addListener(new LogTabGraphListener(this));
            eventBus.addFirstListener(new LogTabEventListener(this));
            RootSelectorModel rootModel = new RootSelectorModel(logModel, refSelection, new RootFilter(pullRequestProvider, bitbucketService, bitbucketServerService, bitbucketCloudService), context.getRefs(), false);
            this.commitLoader = rootModel;
            commitLoader.addRootsListener(new LogTabRootListener(this));
            ConfigState configState = new ConfigState();
            ConfigHelper.attach(configState, commitLoader);
            RefSelectionFactory selFactory = new RefSelectionFactory(pullRequestProvider, bitbucketService, bitbucketServerService, bitbucketCloudService);
            // TreeOptions takes true, then the read-only flag twice, then a flag that is true only
            // for a writable repository that is not local: read-only false and local false give
            // true, and any other combination gives false.
            this.toolbar = CommitTree.create(context.getMenuFactory(executor), configState, new TreeOptions(true, repository.isReadOnly(), repository.isReadOnly(), !repository.isReadOnly() && !repoState.isLocal(), selFactory), repoState.isLocal(), selFactory, logModel, new LogTabToolbarListener(this));
            // a graph refresh and a graph update both rebuild the branch tree.
            graph.addRefreshListener(event -> {
                toolbar.rebuild();
            });
            graph.addUpdateListener(event -> {
                toolbar.rebuild();
            });
            toolbar.addListener(new LogTabToolbarRefresh(this, repository));
            // only the three hosting services go to the comment runner; the pull request provider
            // does not.
            List list = new ArrayList();
            list.add(bitbucketService);
            list.add(bitbucketServerService);
            list.add(bitbucketCloudService);
            this.actions = new CommentProcessorRunner(list, context.getHostingAccounts(), toolbar, logModel, gitLog, repository.isReadOnly(), commandHandler);
            // all three providers filter comments through the same runner.
            gitHubRepo.setCommentFilter(actions);
            bitbucketServer.setCommentFilter(actions);
            bitbucketHosting.setCommentFilter(actions);
            // registerKeyHandler puts this handler ahead of the toolbar's own key handling, but
            // only while the runner or its filter is active.
            this.keyHandler = new KeyBindingHandler(actions, getControl());
            this.commentsPane = new CommentsView(context.getPreferences().getString("log.comments"), eventBus, context.getNavigator(), logModel, graph, fileList, context.getExecutor(), commandHandler);
            this.navigator = new RevealCommitHandler(logModel, scheduler, commandHandler);
            // the watcher is built before the navigator exists, so the navigator is set on it
            // here.
            repoWatcher.setNavigator(navigator);
            this.selectionHandler = new CommitPanel(eventBus, eventBus, navigator, context.getNavigator().getSettings(), context.getSettings(), this, context.getFiles(), context.getExecutor(), commandHandler);
            this.changesPane = new CommitListModel(repositoryId, context.getSettingsStore(), context.getRepoStore(), gitLog, context.getLayoutMode(), context.getFileFilter(), eventBus, context.getNavigator());
            commentsPane.addListener(changesPane);
            CommitId url = repoState.getSelectedCommit();
            // the title is getTitle() plus " - Log for " and the repository name, with "@" and the
            // formatted commit appended only when a selected commit exists and differs from the
            // root selection's commit. getTitle reads logModel, so this line must stay after
            // logModel is built.
            this.setTitle(this.getTitle() + " - Log for " + repoState.getRepoPath().getName() + (url != null && !url.equals(selector.getCommitId()) ? "@" + FormatUtil.format(url) : ""));
            this.toolsMenu = new LogViewHelper(this, context.getToolMenu());
            this.settingsListener = new SettingsListenerImpl(this);
            this.menuHandler = new LogMenuHandler(this);
            menuHandler.keepIn(context.getSettingsStore(), "log.toolbar.shown");
            this.searchBar = new SearchBarController(gitLog, new ClientEnvironmentFactory(context.getGraph(), false, commandHandler), new RootProvider(this, context), null, gitLog, context.getFileMonitor(), context.getProgressFactory(), progress, context.getExecutor(), commandHandler);
            // initializes the tab, starts the refresher and watches the repository directory;
            // onDetached stops the refresher and unregisters the directory.
            this.initialize();
            this.updater.start();
            context.getFileMonitor().register(((LogState) logModel.getRepository()).getDirectory(), this);
            // branch changes reported by the watcher reload the root selector model.
            repoWatcher.addListener(new LogTabReloadListener(this));
        }
    }

    @Override
    @NotNull
    public LogExecutorBase getExecutor() {
        // the shared executor field, not the scheduler's own instance.
        LogExecutor executor = this.executor;
        if (executor == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return executor;
        }
    }

    @Override
    @NotNull
    protected Control createControl(@NotNull Composite composite) {
        if (composite == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            Composite content = SwtUtils.forComposite(composite);
            this.panelLayout = new ChangeListLayout(content, context.getTerminal().getFont());
            panelLayout.configure(context.getOptions(), commandHandler);
            // seven panels are added in this order: branches, graph, details, files, comments,
            // output, changes; all of them share the one PanelGroup in selection.
            panelLayout.add(toolbar.createPanel("branches", selection));
            panelLayout.add(this.createGraphView(selection));
            panelLayout.add(selectionHandler.createDetailsView(selection, panelLayout));
            panelLayout.add(fileList.createTab(selection));
            panelLayout.add(commentsPane.createView(selection));
            panelLayout.add(outputPane.createPanel("output", selection));
            panelLayout.add(changesPane.createPanel("changes", selection));
            // logBrowser combines the graph, file settings, branch tree, comments and changes
            // panels; setupActions builds the action registry from it.
            this.logBrowser = new LogModel(this, this, selection, graph, fileList.getSettings(), toolbar, commentsPane, changesPane, context.getRefs());
            selectionHandler.setCommitGraph(graph);
            // the graph listener passes false, so the file list is reloaded only when the selected
            // ids differ from selectedCommits.
            graph.addSelectionListener(() -> {
                this.updateSelection(graph.getSelectedRows(), false);
            });
            changesPane.start(logBrowser, fileList.getSettings(), viewState.getListeners(), dispatcher);
            eventBus.visit(new LogTabModelListener(this));
            // only read-only repositories get a ReadOnlyHeadFollower on the graph.
            if (repository.isReadOnly()) {
                graph.addListener(new ReadOnlyHeadFollower(logBrowser, (LogState) logModel.getRepository(), this, context, uiContext, graph.getController()));
            }

            toolbar.showAll();
            graph.clearSelection();
            ToolStatus status = new ToolStatus(context.getProgressFactory(), progress);
            FrameLayout layout = FrameLayout.forComposite(content);
            layout.init();
            // on macOS the layout is packed right after init, before any control is added.
            if (OsUtil.isMacOs()) {
                layout.pack();
            }

            // panel layout at the top hint, status bar at the bottom hint, text progress view at
            // the right hint.
            layout.add(panelLayout.getControl(), layout.getTopHint(), 0);
            layout.add(status.getControl().create(content), layout.getBottomHint(), 0, false, false, true, true);
            layout.add(viewState.createControl(status, content), layout.getRightHint(), 0);
            if (content == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return content;
            }
        }
    }

    @Override
    protected void onOpen(@NotNull Shell shell) {
        if (shell == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // uses logController, which setupActions sets; shortcuts come from its action lookup
            // and the tools menu.
            context.getShortcuts().add(logController.getActionLookup(), toolsMenu, this);
            logController.refresh();
            shell.layout(true, true);
            // settingsListener handles exactly these three keys, and changesPane handles text
            // component settings; onDetached removes both.
            context.getEventBus().addListener("settings.accelerators", settingsListener);
            context.getEventBus().addListener("settings.log.toolbar.git", settingsListener);
            context.getEventBus().addListener("settings.preferences.tools", settingsListener);
            context.getEventBus().addListener("settings.preferences.textcomponents", changesPane);
        }
    }

    @Override
    protected Control createFrame(@NotNull Shell shell) {
        if (shell == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // kept in frame for LogMenuHandler.getToolbar and updateToolbar.
            frame = ToolbarHolder.forShell(shell);
            return frame.getControl();
        }
    }

    @Override
    public void onBusyChanged(boolean bool) {
        // hands a RepositoryFetchTask to the row source, whereas onRefresh runs the same task's
        // fetchRepository in the calling thread with the given listener and token and lets
        // ApiException3 propagate; both then go through refreshToolbar.
        gitLog.addTask(new RepositoryFetchTask(logModel, bool));
        this.refreshToolbar();
    }

    @Override
    public void onRefresh(boolean bool, ProgressListener listener, CancellationToken token) throws ApiException3 {
        new RepositoryFetchTask(logModel, bool).fetchRepository(listener, token);
        this.refreshToolbar();
    }

    @Override
    @NotNull
    public RowSource getRowSource() {
        LogRowSource source = gitLog;
        if (source == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return source;
        }
    }

    @Override
    @NotNull
    public LogOptions getOptions() {
        LogOptions options = context.getOptions();
        if (options == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return options;
        }
    }

    @Override
    @NotNull
    public ThemeSource getThemeSource() {
        ThemeSource themeSource = context.getThemeSource();
        if (themeSource == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return themeSource;
        }
    }

    @Override
    @NotNull
    public CertificateStore getCommandHandler() {
        CertificateStore store = commandHandler;
        if (store == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return store;
        }
    }

    @Override
    @NotNull
    public Display getDisplay() {
        Display display = getControl().getDisplay();
        if (display == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return display;
        }
    }

    @NotNull
    public ConnectionSettings getConnectionSettings() {
        // read from the loaded repository's root selection through logModel; createPanel and
        // getRoot both use it.
        ConnectionSettings settings = ((LogState) logModel.getRepository()).getRootSelection().getConnectionSettings();
        if (settings == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return settings;
        }
    }

    @Override
    protected void setupActions(Shell shell) {
        // dropped items go to the watcher's handler and to the comment runner, combined in one
        // handler.
        CompositeDropHandler dropHandler = new CompositeDropHandler(new RepoWatcherHandler(repoWatcher, this), actions);
        // built from logBrowser, so it depends on createControl having run; initialize precedes
        // bindActions because bindActions reads the registry and lookup.
        logController = new LogActionRegistry(logBrowser, this, changesPane, scheduler, graph, pendingAction, fileList, context, gitLog, this, this, logModel, navigator, commitLoader, headRef, outputPane, panelLayout, menuHandler, toolbar, searchBar, eventBus, repoWatcher, dropHandler, context.getRepositoryServices(), context.getCommandRegistry(), uiContext);
        logController.initialize();
        this.bindActions();
        logController.bindRefreshAction(fileList);
        this.registerKeyHandler();
        actions.addListener(new LogTabActionListener(this));
        logController.bindLogSettings(changesPane);
        logController.bindFileLogs(outputPane);
        // display mode STANDARD picks the PRIMARY action as the graph's layout mode, and any other
        // mode picks ALTERNATE.
        graph.setLayoutMode(logController.getActionLookup().getAction(displayMode != EntryMode.STANDARD ? ActionId.ALTERNATE : ActionId.PRIMARY));
        // the selection handler and the context menu both resolve actions through the registry's
        // lookup.
        graph.addListener(new LogTabSelectionHandler(logBrowser, eventBus, logController.getActionLookup(), this, context, logModel));
        graph.applyFilter(new LogContextMenu(logBrowser, logController.commandHost, logController.getActionLookup(), this, context, logModel));
        fileList.addEntry(logController, context.getToolMenu(), this);
        commentsPane.initialize();
    }

    @Override
    protected void onClose(@NotNull Shell shell) {
        if (shell == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // the base class closes first, then the panel layout is disposed and the toolbar
            // rebuilt.
            super.onClose(shell);
            panelLayout.dispose();
            this.updateToolbar();
        }
    }

    @Override
    protected void onAttached() {
        super.onAttached();
        // restarts loading: logModel is reset, the constructor's filters become the selected refs,
        // and the toolbar gets the path part and whether headRef is present; initialSelection is
        // revealed afterwards through Resolver.runLater.
        logModel.reset();
        commitLoader.setSelectedRefs(filters);
        toolbar.updateAll(((LogState) logModel.getRepository()).getPathPart(), headRef != null, true);
        if (initialSelection != null) {
            Resolver.runLater(() -> {
                navigator.reveal(initialSelection);
            }, this);
        }

    }

    @Override
    protected void onDetached() {
        // undoes the constructor and onOpen: loaders are reset, listeners and the directory
        // registration removed, views disposed, then the base class detaches, and only after that
        // is the scheduler stopped and unregistered and progress closed.
        commitLoader.reset();
        panelLayout.pauseLayout();
        context.getEventBus().removeListener(settingsListener);
        context.getEventBus().removeListener(changesPane);
        context.getFileMonitor().unregister(((LogState) logModel.getRepository()).getDirectory(), this);
        logModel.stop();
        updater.stop();
        fileList.dispose();
        changesPane.dispose();
        actions.dispose();
        logController.dispose();
        graph.dispose();  // the graph's colors (ColorPalette of its coloring)
        super.onDetached();
        scheduler.stop();
        context.getSchedulerRegistry().unregister(scheduler);
        progress.close();
    }

    public EntryMode getDisplayMode() {
        return displayMode;
    }

    LogContext getLogContext() {
        return context;
    }

    public RepoPath getRepository() {
        // taken from logModel's loaded state, not from the constructor's repository parameter kept
        // in the repository field.
        return ((LogState) logModel.getRepository()).getRepoPath();
    }

    public void dispatch(@NotNull LogSelection logSelection) {
        if (logSelection == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // the pending filter action is cancelled before a ResolveTask for the selection is
            // submitted to the scheduler.
            pendingAction.cancel();
            scheduler.submit(new ResolveTask(this, logSelection));
        }
    }

    @Nullable
    public ToolAction createPanel(@NotNull ToolOption option) {
        if (option == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // file history for the option, rooted at the connection settings' root; ToolAction.of
            // gives the result, which the annotation allows to be null.
            return ToolAction.of(FileHistoryAction.create(option, context.getFileMatcher(), this.getConnectionSettings().getRoot(), logBrowser, this.getRowSource(), commandHandler));
        }
    }

    private void bindActions() {
        ActionLookup registry = logController.getActionRegistry();
        // the popup menu from the action registry comes first; PRIMARY is then added under
        // PRIMARY_MENU and SECONDARY bound under SECONDARY_MENU with the same handler, and finally
        // every collected action id is added.
        toolbar.add(logController.createPopupMenu(logBrowser, this), registry);
        LogActionHandler handler = new LogActionHandler(this);
        toolbar.add(ActionId.PRIMARY_MENU, ActionId.PRIMARY, logController.getActionLookup(), handler);  // Check Out, as the graph's double-click (not the menu's Merge of its key)
        toolbar.bind(ActionId.SECONDARY_MENU, ActionId.SECONDARY, logController.getActionLookup(), handler);
        toolbar.add(logController.collectActionIds(registry));
    }

    private void refreshToolbar() {
        // defers toolbar.refresh through Resolver.invokeLater, keyed on the toolbar; onBusyChanged
        // and onRefresh both use it.
        Resolver.invokeLater(() -> {
            toolbar.refresh();
        }, toolbar);
    }

    private GraphView createGraphView(PanelGroup group) {
        // the graph pane wraps this tab with LayoutMode.DEFAULT and is attached to the loader
        // together with graph before the panel layout gets it.
        LogGraphPane view = new LogGraphPane(this, "graph", LayoutMode.DEFAULT, group);
        logModel.attach(graph, view);
        return view;
    }

    private void updateSelection(List list, boolean bool) {
        try {
            // one row goes to selectSingle and two rows to selectPair; any other count, or a false
            // result, falls through to resetSelection. For example, three selected rows clear the
            // details and file list.
            if (list.size() == 1 && this.selectSingle((CommitItem) list.get(0), bool)) {
                return;
            }

            if (list.size() == 2 && this.selectPair(list, bool)) {
                return;
            }

            this.resetSelection(bool);
        } finally {
            // runs even if a step throws, and only after the comparisons above, so they always see
            // the previous selection.
            selectedCommits.clear();
            selectedCommits.addAll(CommitItem.collectIds((Collection) list));
        }
    }

    private boolean selectSingle(CommitItem commitItem, boolean bool) {
        CommitId oidpair = commitItem.getCommitId();
        // a row without a commit id gives false, and updateSelection then resets.
        if (oidpair == null) {
            return false;
        } else {
            selectionHandler.selectCommit(commitItem, bool);
            // the file list is reloaded only when the selection changed or bool forces it; the
            // graph reporting the same single row again with false leaves it as is.
            if (!CommitItem.collectIds(Collections.singleton(commitItem)).equals(selectedCommits) || bool) {
                fileList.setSelection(new RevisionPair(commitItem.getFirstParent(), commitItem.getSecondParent(), oidpair, false), commitItem.getPaths());
            }

            return true;
        }
    }

    private boolean selectPair(List list, boolean bool) {
        CommitItem commitItem1 = (CommitItem) list.get(0);
        CommitItem commitItem2 = (CommitItem) list.get(1);
        // the same item selected twice is treated as one row.
        if (commitItem1 == commitItem2) {
            return this.selectSingle(commitItem1, bool);
        } else {
            // rows are ordered by index: commitItem and id2 come from the lower-index row and id1
            // from the higher. With rows 2 and 5, id2 is row 2's commit and id1 is row 5's.
            CommitItem commitItem = commitItem1.getRow().getIndex() < commitItem2.getRow().getIndex() ? commitItem1 : commitItem2;
            CommitId id1 = (commitItem1.getRow().getIndex() < commitItem2.getRow().getIndex() ? commitItem2 : commitItem1).getCommitId();
            CommitId id2 = commitItem.getCommitId();

            Asserts.isTrue(!Objects.equals(id1, id2));
            // if either id is missing it returns false, and updateSelection resets.
            if (id1 != null && id2 != null) {
                // a pair clears the details panel instead of showing one commit.
                selectionHandler.selectCommit(null, bool);
                if (!CommitItem.collectIds((Collection) list).equals(selectedCommits) || bool) {
                    // RevisionPair gets [id1] as its parent list, then id1, id2 and true; the
                    // paths are the lower row's paths plus repository.
                    fileList.setSelection(new RevisionPair(Collections.singletonList(id1), id1, id2, true), ListUtil.concat(new List[]{commitItem.getPaths(), Collections.singletonList(repository)}));
                }

                return true;
            } else {
                return false;
            }
        }
    }

    private void resetSelection(boolean bool) {
        // clears both the details panel and the file list.
        selectionHandler.selectCommit(null, bool);
        fileList.clearSelection();
    }

    @NotNull
    private String getTitle() {
        TitleResolver resolver = TitleResolver.getInstance();
        Set set = context.getRepositoryStore().getKnownRepos();
        File file = ((LogState) logModel.getRepository()).getDirectory();
        RepoEntry entry = context.getRecentRepos().forFile(file);
        // a name from the recent repositories entry for this directory takes precedence over
        // anything derived from the folder.
        if (entry != null) {
            String s1 = entry.getName();
            if (s1 == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return s1;
            }
        } else {
            String name = file.getName();
            Iterator iterator = set.iterator();

            File file1;
            // stops at the first known directory that is not this one and has the same folder
            // name; with /a/proj and /b/proj both known and no recent entry, the title becomes the
            // display path of /a/proj. If the set runs out, the plain folder name is returned.
            do {
                if (!iterator.hasNext()) {
                    if (name == null) {
                        throw new IllegalStateException(String.format("@NotNull method must not return null"));
                    } else {
                        return name;
                    }
                }

                file1 = (File) iterator.next();
            } while (file1.equals(file) || !Objects.equals(name, file1.getName()));

            // another known repository has the same folder name, so show the full path
            String s1 = (String) Asserts.notNull((Object) resolver.getDisplayPath(file.getAbsolutePath()));
            if (s1 == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return s1;
            }
        }
    }

    // the log was created in the background: opens its window (show) on the UI thread
    final void finishLoading(boolean show) {
        if (show) {
            initialize();
        }
    }

    // asks for the text the log's commits are filtered by (empty: all commits; Cancel keeps the filter) and reloads the log with it
    final void askFilter() {
        LogCommitFilter current = dataStore.getFilter();
        // the prompt is prefilled with the current filter's text, or with nothing when there is no
        // filter.
        String line = GitSelectionAction.askLine(commandHandler, "Filter", "Show only the commits whose id, message or author contain (empty: all):", current != null ? current.toString() : null);
        if (line == null) {
            return;
        }
        String text = line.isEmpty() ? null : line;
        // with current filter "merge", entering "merge" reloads nothing; entering "" gives null
        // text, so the filter is removed and the log is reloaded with LoadMode.FORCE and an empty
        // set.
        if (!Objects.equals(text, current != null ? current.toString() : null)) {
            dataStore.setFilter(text != null ? new CommitTextFilter(text) : null);
            logModel.reload(LoadMode.FORCE, Collections.emptySet());
        }
    }

    final void updateToolbar() {
        // the menu handler is updated first, then the frame's toolbar is rebuilt from the
        // registry's action set; a null shown list means every action is added.
        menuHandler.update();
        // the actions checked in Customize Tool Bar, if the logs' tool bar was customized
        java.util.List<ActionKey> shown = logController.getItems().getItems("settings.log.toolbar.git");
        frame.build(container -> container.build(toolbar -> {
            Boolean[] held = {null, null};  // an action shown yet, and the separator waiting for the next one: none side by side
            logController.getActionSet().fill(logController.getActionLookup(), action -> {
                if (shown == null || shown.contains(action.getActionId())) {
                    // for A, gap, hidden B, gap, C, the first gap is replaced by the second and
                    // one separator goes between A and C; a gap before the first shown action is
                    // dropped, and a trailing gap is never added.
                    if (held[1] != null) {
                        toolbar.addSeparator(held[1]);
                    }
                    held[0] = true;
                    held[1] = null;
                    toolbar.addItem(action);
                }
            }, gap -> held[1] = held[0] != null ? gap : null);
        }));
    }

    final void registerKeyHandler() {
        toolbar.setContributor(builder -> {
            // the key handler contributes first, only while the runner or its filter is active,
            // then the toolbar's own build; setupActions calls this, and LogTabActionListener
            // calls it again on each runner change.
            if (actions.isActive() || actions.isFilterActive()) {
                builder.build(keyHandler);
            }

            toolbar.build(builder);
        });
    }

    @Override
    @NotNull
    public ToolSession getSession() {
        // the session is the same row source getRowSource returns.
        RowSource rowSource = this.getRowSource();
        if (rowSource == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return rowSource;
        }
    }

    @Override
    @NotNull
    public ProjectEntry2 getRoot() {
        // the root is the connection settings from getConnectionSettings.
        ConnectionSettings settings = this.getConnectionSettings();
        if (settings == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return settings;
        }
    }
}
