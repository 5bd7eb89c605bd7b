/*
 * Builds the Git repository window for one project and wires its parts together: the changes,
 * branches, outgoing and output tabs, the repository table (fileTable) with its commit selection,
 * and the refresher, job runner and caches behind them. The constructor creates the services and
 * registers listeners. buildContent then creates the tabs, the table and the selection model.
 * contentCreated restores the layout, and activateView builds the action bindings and menus. Many
 * methods read fields set only by these later steps, so they must run in this order. dispose
 * undoes the registrations, and closing goes through requestClose, which may ask for confirmation
 * before finishClose.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RepositoryPanel extends ProjectView implements ProjectProvider, GitSession {
    /**
     * Shared with changesPanel, diffCache and the branches binding. The constructor registers the
     * file content hook and the application's operations on it.
     */
    private final ListenerList listenerList;
    /**
     * Its filter state gets the layout filter at construction, and clearSelection removes that
     * filter again when it clears a non-empty selection.
     */
    private final VisibilityFilter repoSettings;
    private final KeymapEditor host;
    /**
     * A RepositoryPanelBase that serves as both progress arguments of taskRunner;
     * LoadingStateListener finishes it when a job ends.
     */
    final ProgressDelegateBase waitPanel;
    private final ToolJob taskRunner;
    final com.miratra.norterex.AppContext appContext;
    final ProjectBase project;
    private final Storage storage;
    private final ProjectStorage projectStorage;
    final DirectoryModel directoryModel;
    private final OutputPanel outputPanel;
    final OutgoingPanel outgoingPanel;
    private final ChangesPanel changesPanel;
    final CommitTree branchesPanel;
    private final RepositoryRefresher refreshService;
    private final ActionHandler actionHandler;
    final ChangesTreeTable navigator;
    final ChangesViewAccess viewContext;
    final DiffCache diffCache;
    private final RepositoryContextAdapter repoModel;
    private final CommitHistoryController settingsPanel;
    final EdtExecutor executor;
    private final SelectionTracker selectionTracker;
    private final RefreshCoordinator refreshCoordinator;
    private final ClientEnvironmentFactory clientEnv;
    private final LogChooserContextImpl logChooser;
    private final OperationFactory operationFactory;
    private final RefreshSink menuManager;
    private final EventRouter eventRouter;
    private final DragSupport dragSupport;
    private final PollScheduler pollScheduler;
    /**
     * These fields from here on are assigned only in buildContent (layout, table, selection, view
     * model, files view, change handler) or activateView (uiBindings, navigationMenu), and are
     * null before that.
     */
    private PanelLayout panelLayout;
    Context fileTable;
    CommitSelectionModel commitSelection;
    private ViewModel viewModel;
    private FilesView filesView;
    FilesViewActions uiBindings;
    private NavigationMenu navigationMenu;
    private ChangeHandler changeHandler;
    // told when the preferences of outgoing commits change; the application's events outlive the panel's window
    private final ContextChangeListener contextListener = new ContextChangeListener(this);

    /**
     * Builds services in dependency order: the client environment comes before the log chooser,
     * branches tree and refresher; the refresher before the coordinator and navigator; diffCache
     * before outgoingPanel. Each later service is handed the earlier ones.
     */
    RepositoryPanel(com.miratra.norterex.AppContext appContext, ProjectBase project, KeymapEditor host) {
        this.listenerList = new ListenerList();
        this.viewContext = new ChangesViewContext(this);
        this.appContext = appContext;
        this.project = project;
        this.host = host;
        com.miratra.norterex.AppSettings settings = appContext.getSettings();
        ConfigGroup configGroup = GitWindowSettings.of(settings).getConfig();
        this.repoSettings = new VisibilityFilter(configGroup.getOperationCache());
        this.repoSettings.getFilterState().add(settings.getLayoutSettings().getFilter());
        this.storage = appContext.getStorage();
        this.projectStorage = this.storage.open("git-project");
        this.directoryModel = new DirectoryModel(configGroup.getCacheService().getDirectory(), project.getRootDirectory());
        // The wait panel reports into the directory model, which RepositoryPanelBase clears when
        // progress finishes.
        this.waitPanel = new RepositoryPanelBase(this, this.directoryModel);
        this.outputPanel = new OutputPanel(appContext.getEventBus(), appContext.getPreferences());
        this.settingsPanel = new CommitHistoryController(settings.getQueryCache(), project.getRootDirectory());
        // getRepoLocation throws IllegalStateException when the project has no action context, so
        // construction stops there in that case. Most services built below receive this value.
        CertificateStore actionContext = this.getRepoLocation();
        this.executor = new EdtExecutorImpl(project, actionContext);
        this.clientEnv = new ClientEnvironmentFactory(appContext.getAlertPresenter(), false, this.executor.getEdtRunner());
        this.logChooser = new LogChooserContextImpl(this.clientEnv, appContext, appContext.getRepoCache(), appContext.getPreferences(), appContext.getHistoryCache(), appContext.getPreferenceEvents(), appContext.getPreferences(), appContext.getEventBus(), appContext.getLogger(), appContext.getExecutor());
        this.eventRouter = new EventRouter(appContext.getCodec());
        this.branchesPanel = CommitTree.create(new CommitTreeContext(this.clientEnv, appContext.getLogger(), appContext.getExecutor(), this.executor, appContext.getEventBus(), appContext.getPreferenceEvents(), this.storage), null, new TreeOptions(false, true, false, false, this.eventRouter), false, this.eventRouter, RefFormatter.DEFAULT, NullLogger.dummy());
        this.selectionTracker = new SelectionTracker(this.directoryModel, Arrays.asList(BranchTracking.KEY, StatusTracking.KEY, ActionHandler.KEY));
        // The refresher is named "Refresh-" plus the project name, for example Refresh-demo for a
        // project named demo.
        this.refreshService = new RepositoryRefresher("Refresh-" + project.getName(), this.selectionTracker, this.clientEnv, appContext.getExecutor(), appContext.getRefreshTimer(), GitWindowSettings.of(appContext.getSettings()).getConfig().getRefreshSettings(), actionContext);
        this.pollScheduler = new PollScheduler();
        this.pollScheduler.setRootDirectory(project.getRootDirectory());
        // LoadingStateListener starts this handle with true when a job begins and with false when
        // it ends.
        PollHandle pollHandle = this.pollScheduler.start(3);
        this.taskRunner = new ToolJob(this.waitPanel, this.waitPanel, this.executor);
        this.taskRunner.add(new LoadingStateListener(this, pollHandle));
        // taskRunner joins the application's repository events here, and dispose removes it again.
        appContext.getRepoEvents().add(this.taskRunner);
        this.repoModel = new RepositoryContextAdapter(appContext, this.clientEnv, this.refreshService);
        this.changesPanel = new ChangesPanel(configGroup.getWatchSettings().getFetchConfig(), appContext.getCommandSink(), configGroup.getTextBundles(), this.listenerList, appContext.getCredentials(), this.clientEnv, this.taskRunner, this.executor, appContext.getLogger(), actionContext);
        // diffCache gets the shared listener list and a FileContentLoader over this panel as
        // commit resolver. It is then handed to the hook registered next.
        this.diffCache = new DiffCache(this, this.listenerList, appContext.getExecutor(), this.createCommitResolver(), this.clientEnv);
        this.listenerList.register(new FileContentLoaderHook(settings.getProxySettings(), this.diffCache));
        this.listenerList.register(appContext.getOperations());
        this.refreshCoordinator = new RefreshCoordinator(this.refreshService, appContext.getExecutor(), appContext.getRepoConnections(), GitWindowSettings.of(appContext.getSettings()).getConfig().getRefreshSettings(), RefreshContext.DEFAULT);
        this.navigator = new ChangesTreeTable(this, this.outputPanel, this.executor, this.refreshService, this.taskRunner, appContext, this, this.refreshCoordinator, new TableStyle());
        this.outgoingPanel = new OutgoingPanel(this.diffCache, appContext.getLogger(), this.navigator, GitWindowSettings.of(appContext.getSettings()).getConfig().getRefreshSettings(), this.repoModel, appContext, appContext.getPreferenceEvents(), appContext.getEventBus(), this.pollScheduler, actionContext);
        // The contextListener field is initialized before this constructor body runs, so it exists
        // here; dispose unregisters it from the same settings events.
        settings.getSettingsEvents().register("settings.preferences.modifyHistory", this.contextListener);
        this.actionHandler = new RepositoryActionHandler(this.clientEnv, this.clientEnv, this, this.selectionTracker, this.navigator, appContext.getFactoryHost(), this.storage, this.projectStorage, appContext.getUiContext().getLayout(), actionContext);
        this.operationFactory = OperationFactories.create(this.logChooser, configGroup.getOperationCache(), appContext.getPreferenceEvents(), appContext.getOperationHistory(), this.settingsPanel.getHistory());
        // The three hosting providers make up the route executor list of the MenuController.
        List list = new ArrayList<>();
        list.add(new GitHubServiceFactory());
        list.add(new BitbucketProvider());
        list.add(new BitbucketServerRefreshProvider());
        this.menuManager = new MenuController(this, list, appContext, this.branchesPanel, this.clientEnv, actionContext);
        // dragSupport wraps menuManager, so it is built last; registerHandlers adds it to the
        // branches toolbar.
        this.dragSupport = new DragSupport(this.menuManager, project.getRootDirectory());
    }

    // refreshes the paths of the window's repositories (e.g. after an ignore file was edited)
    @NotNull
    public RepositoryRefresher getRefresher() {
        return this.refreshService;
    }

    @Override
    @NotNull
    public List getFiles() {
        // The items of the file table; this needs buildContent to have created the table.
        List list = this.fileTable.getItems();
        if (list == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return list;
        }
    }

    @Override
    @NotNull
    public GitExecutable getExecutable() {
        GitExecutable executable = this.appContext.getExecutable(false, this.getRepoLocation());
        if (executable == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return executable;
        }
    }

    @Override
    @NotNull
    public CertificateStore getRepoLocation() {
        CertificateStore actionContext = this.project.getActionContext();
        if (actionContext == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return actionContext;
        }
    }

    @Override
    public void reloadAll() {
        this.activateView(Actions.repositoryAdd);
    }

    // as the welcome dialog starts them: Add or Create Repository, and Clone (url null: asked for)
    public void addExistingRepository() {
        this.activateView(Actions.repositoryAdd);
    }

    public void cloneRepository(@Nullable String url) {
        showMessage(url);
    }

    /**
     * Hands the text to the clone action found in the popup menu, which must be a MessageTarget.
     * The popup menu comes from uiBindings, so activateView must have run first.
     */
    @Override
    public void showMessage(String s) {
        ((MessageTarget)Assertions.notNull(this.getPopupMenu().findAction(Actions.repositoryClone))).showMessage(s);
    }

    @Override
    public boolean isBusy() {
        return this.taskRunner.isBusy();
    }

    // the window's job queue
    ToolJob getToolJob() {
        return this.taskRunner;
    }

    @Override
    @NotNull
    public Set getSelection() {
        // Selection of the file table; updateSelection, applySelection, clearSelection and the
        // close logic all start from it.
        Set set = this.fileTable.getSelection();
        if (set == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return set;
        }
    }

    @Override
    public void updateSelection(@NotNull Set newSelection, boolean showSpecialDirectoriesTab) {
        if (newSelection == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            Set set1 = this.getSelection();
            // Read before retainAll narrows set1, so it tells whether anything was selected before
            // this update.
            boolean empty = set1.isEmpty();
            set1.retainAll(newSelection);
            // When the old and new selections share nothing, the output tab is cleared. Old {A, B}
            // with new {B, C} keeps {B} and keeps the output; old {A} with new {C} leaves nothing
            // and clears it.
            if (set1.isEmpty()) {
                this.outputPanel.clear();
            }

            Set set2 = this.fileTable.collectSelection(newSelection);
            this.fileTable.refresh();
            // Going from no selection to some selection activates the branches panel.
            if (empty) {
                this.branchesPanel.activate();
            }

            // Only the repositories returned by collectSelection are shown and stored as open, and
            // only when the caller asks for it.
            if (showSpecialDirectoriesTab && set2.size() > 0) {
                this.showRepositories(set2, GitWindowSettings.of(this.getAppSettings()).getWatchSettings());
            }

        }
    }

    @Override
    public void applySelection(@NotNull Set set) {
        if (set == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Applying the set that is already selected toggles it off: clearSelection runs
            // instead of setSelection.
            if (this.getSelection().equals(set)) {
                this.clearSelection();
            } else {
                this.fileTable.setSelection(set);
            }

        }
    }

    @Override
    public ViewState getSidebarState() {
        return this.project.getViewState();
    }

    @Override
    public void hideView() {
        this.project.hide();
    }

    @Override
    public boolean isShowing() {
        return this.project.needsAttention();
    }

    @Override
    public boolean isOwnedBy(@NotNull ProjectKey projectKey) {
        if (projectKey == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Identity comparison, so only the exact project object this panel was built for
            // matches.
            return projectKey == this.project;
        }
    }

    @NotNull
    public Composite buildContent(@NotNull Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            Composite composite = new Composite(parent, SWT.NO_BACKGROUND);
            Holder holder = new Holder();
            LayoutSettings layoutSettings = this.getAppSettings().getLayoutSettings();
            // panelLayout must exist before any tab is added; clearSelection and dispose use it as
            // well.
            this.panelLayout = new PanelLayout(composite, layoutSettings.getLayout());
            this.panelLayout.setup(this.appContext.getSettings().getConfirmations(), this.getRepoLocation());
            // The changes, branches, outgoing and output tabs are added in this order, all sharing
            // one Holder whose value the selection listener reads as the active tab name.
            this.panelLayout.addTab(this.changesPanel.addTab("changes", holder));
            this.panelLayout.addTab(this.branchesPanel.addTab("branches", holder));
            this.panelLayout.addTab(this.outgoingPanel.addTab("outgoing", holder));
            this.panelLayout.addTab(this.outputPanel.addTab("output", holder));
            this.viewModel = new ViewModel(this.listenerList, this.refreshCoordinator, this.refreshService, this.actionHandler, this.repoModel, this.navigator, this.clientEnv, this.clientEnv, this.appContext.getFactoryHost(), this.project, this.storage, this.projectStorage, this.appContext.getClipboard(), this, this.appContext.getBrowser(), this.appContext.getRefreshTimer(), this.appContext.getLayoutCache(), this.appContext.getWindowManager(), this.getRepoLocation());
            ProxyConfig connectionSettings = this.getAppSettings().getProxySettings();
            // The binder is created before the table because Context takes it as an argument, and
            // it is bound to the table right after.
            ContextBinder binder = new ContextBinder(this.diffCache, connectionSettings);
            this.fileTable = new Context(binder, this.repoSettings, GitWindowSettings.of(this.getAppSettings()).getWatchSettings(), this.viewModel, connectionSettings, true, GitWindowSettings.of(this.getAppSettings()).getConfig().getCacheEntries().getMode());
            binder.bind(this.fileTable);
            // The Repositories tab is added only once fileTable exists, because OptionsTab builds
            // its content from the owner's fileTable.
            this.panelLayout.addTab(this.createDirectoriesTab(holder));
            this.filesView = new FilesView(this.fileTable, this.repoSettings, this.getAppSettings(), this.appContext.getLogger(), holder);
            this.panelLayout.addTab(this.filesView);
            // The table is started, then given the filter value that dispose saved from the
            // previous window.
            this.fileTable.start();
            this.fileTable.setFilter(this.getAppSettings().getFilters().getValue());
            this.changesPanel.bind(this.fileTable, this.clientEnv, this.repoModel, this.directoryModel.getCache(), this.pollScheduler);
            this.changesPanel.compareSettings = this.getAppSettings().getCompareSettings();
            ContextUtils.bind(this.fileTable, connectionSettings, GitWindowSettings.of(this.getAppSettings()).getWatchSettings());
            ModelBinder.bind(this.branchesPanel, this.fileTable, this.listenerList);
            this.panelLayout.addTab(this.settingsPanel.bind(this.fileTable, this.operationFactory, this.appContext.getPreferenceEvents(), holder, this.getRepoLocation()));

            // The selection model spans the table, the branches panel and the outgoing panel, so
            // it is created after all three exist.
            this.commitSelection = new CommitSelectionModel(this.fileTable, this.branchesPanel, this.outgoingPanel, holder);
            this.commitSelection.addListener(() -> {
                String tabName = holder.getValue();
                // Only the active tab's count is passed and the other is 0. With tab "files" and 4
                // selected files this calls update(0, 4); any tab other than directories or files
                // gives update(0, 0).
                this.directoryModel.update("directories".equals(tabName) ? this.commitSelection.getDirectories().getCount() : 0, "files".equals(tabName) ? this.commitSelection.getFiles().getCount() : 0);
                this.filesView.refresh();
            });
            this.commitSelection.attach(GitWindowSettings.of(this.getAppSettings()).getWatchSettings());
            this.fileTable.addSelection(this.commitSelection);
            this.outgoingPanel.addSelection(this.commitSelection);
            this.settingsPanel.addSelection(this.commitSelection);
            this.commitSelection.registerListeners();

            // changeHandler is registered under settings.preferences and unregistered in dispose;
            // it refreshes the selected repositories when the refresh scope changes.
            this.changeHandler = createRefreshListener(this.refreshService, this.appContext, this.commitSelection);
            this.appContext.getPreferenceEvents().register("settings.preferences", this.changeHandler);
            this.installLayout(this.project, this.panelLayout, this.storage, this.projectStorage, this.directoryModel, composite);
            if (composite == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return composite;
            }
        }
    }

    @Override
    public void contentCreated() {
        // Runs after buildContent. It restores panelLayout and registers changesPanel and
        // fileTable for preference events, which dispose unregisters.
        this.panelLayout.restore();
        BranchTracking.install(this.diffCache, this.selectionTracker);
        this.appContext.getPreferenceEvents().register("settings.preferences.textcomponents", this.changesPanel);
        this.appContext.getPreferenceEvents().register("settings.preferences.fileTableBackground", this.fileTable);
    }

    @Override
    public void activateView(Shell shell, MenuBuilder menuBuilder) {
        MainMenus menus = this.appContext.getMenus();
        PanelContext panelContext = new PanelContext(this.repoModel.getStatusModel(), GitWindowSettings.of(this.getAppSettings()).getConfig().getRefreshSettings().getPollMode(), this.appContext.getLogger(), this.getRepoLocation(), this.navigator);
        // uiBindings is created first because getPopupMenu, the action lookups and the menus below
        // all come from it; showMessage and the private activateView need it too.
        this.uiBindings = new FilesViewActions(this.viewContext, this, this.commitSelection, menus.getActionRegistry(), this.appContext, this.getProjectSettings(), this.refreshService, this.outputPanel, this.fileTable, this.changesPanel, this.repoModel, panelContext, this.actionHandler, this.panelLayout, this.host, menuBuilder, this.outgoingPanel, this.branchesPanel, this.operationFactory, this.repoSettings.getFilterState(), this.settingsPanel.getHistoryView(), this.eventRouter, this.taskRunner);
        ActionLookup popupMenu = this.getPopupMenu();
        this.changesPanel.bindMenu(menus.getPreviewSettings(), popupMenu);
        this.outputPanel.bindMenu(menus.getOutputMenu(), popupMenu);
        // The toolbar handler is registered now, and again each time menuManager notifies the
        // RefreshNotifier registered next.
        this.registerHandlers();
        this.menuManager.register(new RefreshNotifier(this));
        this.commitSelection.start();
        this.navigationMenu = this.getAppSettings().getFilters().getNavigation(menus);
        ActionSource actionSource = GitWindowSettings.of(this.getAppSettings()).getActionSource();
        this.fileTable.register(new CommitContextMenu(this.uiBindings.getActions(), actionSource, this), this.uiBindings.createMenu(actionSource, this));
        ActionLookup branchLookup = this.uiBindings.getActionLookup();
        TaskFactory taskFactory = new TaskFactory(this.eventRouter, this.viewContext, this.appContext, this.operationFactory);
        this.branchesPanel.register(new TaskResultHandler(this, actionSource, menus, taskFactory), branchLookup);
        // One ObjectProvider supplies the selected node to both the merge/checkout and the delete
        // registrations.
        ObjectProvider objectProvider = new ObjectProvider(this);
        this.branchesPanel.register(Actions.merge, Actions.checkout, branchLookup, objectProvider);
        this.branchesPanel.registerDelete(Actions.stashDrop, Actions.branchDelete, branchLookup, objectProvider);
        this.branchesPanel.addMenu(menus.collectMenuActions(branchLookup));
        ActionLookup commitLookup = this.uiBindings.getCommitLookup();
        this.outgoingPanel.addMenu(menus.createCommitPopup(commitLookup));
        this.outgoingPanel.addMenu(menus.collectCommitActions(commitLookup));
        this.outgoingPanel.addMenu(commitLookup);
        this.fileTable.addMenu(this.uiBindings.getActions().getAction(Actions.repositoryRename));
        this.fileTable.addMenu(this.uiBindings.getActions().getAction(Actions.rename));
        this.fileTable.addMenu(popupMenu.getAction(Actions.delete), this.uiBindings.getActions().getAction(Actions.repositoryRemove));
        this.fileTable.addOpen(this.uiBindings.getActions().getAction(Actions.repositoryOpen));
        this.fileTable.addMenuAction(new MenuAction(this.commitSelection, this.repoModel.getRepositoryModel(), this.repoModel.getOperations(), panelContext, this.viewContext));
        this.filesView.addActions(popupMenu);
    }

    @Override
    public void dispose() {
        // Expects buildContent and activateView to have run, since it uses uiBindings, fileTable,
        // panelLayout and commitSelection.
        this.uiBindings.dispose();
        // The listeners added in buildContent, contentCreated and the constructor are unregistered
        // before anything is closed.
        this.appContext.getPreferenceEvents().unregister(this.fileTable);
        this.appContext.getPreferenceEvents().unregister(this.changesPanel);
        this.appContext.getPreferenceEvents().unregister(this.changeHandler);
        this.appContext.getSettings().getSettingsEvents().unregister(this.contextListener);
        this.menuManager.dispose();
        this.commitSelection.detach(GitWindowSettings.of(this.getAppSettings()).getWatchSettings());
        this.projectStorage.put("layout.selectedTab", this.panelLayout.getSelectedTabId());  // before clearSelection selects the first tab
        this.settingsPanel.close();
        this.clearSelection();
        this.getAppSettings().getFilters().setValue(this.fileTable.getFilter());  // the next window starts with it (buildContent)
        this.fileTable.dispose();
        // The job runner is disposed, then removed from the repository events it joined in the
        // constructor.
        this.taskRunner.dispose();
        this.appContext.getRepoEvents().remove(this.taskRunner);
        this.logChooser.getLogCache().invalidate();
        this.diffCache.close();
        this.changesPanel.close();
        // projectStorage is closed only after the selected tab was written to it above.
        this.projectStorage.close();
        this.directoryModel.close();
    }

    @Override
    public CloseMode getCloseMode() {
        // Matches the branches of requestClose. It returns CONFIRM only when something is selected
        // and either a job is running or commits are pushable; an empty selection always gives
        // CLOSE.
        return !this.getSelection().isEmpty() && (this.isBusy() || hasPushableCommits(this.fileTable.getRepositories(), this.diffCache)) ? CloseMode.CONFIRM : CloseMode.CLOSE;
    }

    @Override
    public void requestClose(boolean force) {
        // With nothing selected, the window closes without any dialog.
        if (this.getSelection().isEmpty()) {
            this.finishClose(force);
        } else {
            String title = MenuTitles.titleFor(force);
            // A running job takes precedence over pushable commits. The dialog warns that running
            // Git processes may not stop, and a confirmation runs a CloseTask.
            if (this.isBusy()) {
                (new ConfirmDialog(title, "Do you really want to close now?", "Note that currently running Git processes might not be interrupted.", "Force " + title, true, null, this.getRepoLocation())).show(new CloseTask(this, force));
            } else if (hasPushableCommits(this.fileTable.getRepositories(), this.diffCache)) {
                // This confirmation is tied to the close.unpushedCommits key in the confirmation
                // settings, and finishClose runs in its callback.
                ConfirmDialog.confirm(title, "Are you sure to close without having pushed commits?", "You have pushable commits. Maybe you want to push them before closing this window.", title + " Now", this.getAppSettings().getConfirmations(), "close.unpushedCommits", this.getRepoLocation(), () -> {
                    this.finishClose(force);
                });
            } else {
                this.finishClose(force);
            }

        }
    }

    @Override
    public void clearSelection() {
        // The layout is cleared on every call. The remaining steps run only when something is
        // selected, so a second call in a row only clears the layout.
        this.panelLayout.clear();
        Set set = this.getSelection();
        if (!set.isEmpty()) {
            this.fileTable.setSelection(Collections.emptySet());
            this.viewModel.clearState();
            // Removes the layout filter that the constructor added to the filter state.
            this.repoSettings.getFilterState().remove(this.getAppSettings().getLayoutSettings().getFilter());
            this.branchesPanel.clearSelection();
            this.outputPanel.clear();
            this.menuManager.reset();
        }
    }

    @Override
    public ActionLookup getPopupMenu() {
        return this.uiBindings.getLookup();
    }

    @Override
    public Collection getToolbarItems() {
        return this.uiBindings.getActionItems();
    }

    @Override
    public NavigationMenu getMenuBar() {
        return this.navigationMenu;
    }

    @Override
    public ToolSource createSession(@NotNull ToolOption option) {
        if (option == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            return new ToolSource(option, this.commitSelection, this.viewContext, this.repoModel.getOperations());
        }
    }

    @Override
    @NotNull
    public List getActiveItems() {
        List list = GroupActions.create(this.commitSelection, GitWindowSettings.of(this.appContext.getSettings()).getWatchSettings(), this.getRepoLocation());
        if (list == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return list;
        }
    }

    @Override
    public void refreshFile(File file) {
        // Every table item whose directory equals the file is refreshed from its repository root;
        // a file that matches no repository refreshes nothing.
        for (LocalRefresher repository : (List<LocalRefresher>) this.fileTable.getItems()) {
            if (repository.getDirectory().equals(file)) {
                this.refreshService.refresh(repository, Collections.singleton(new RepoRequest(RepoPath.ROOT, FileAccess.DEFAULT)));
            }
        }

    }

    // the Git client globals of the window; background: whether they must not ask the user
    @NotNull
    public ClientGlobals getGlobals(boolean background) {
        return this.appContext.getClientGlobals(background, this.getRepoLocation());
    }

    // Undo Last Change no longer applies: a command changed what its hunk change left
    void dropLastChange() {
        changesPanel.lastChange = null;
    }

    // the actions of the window (its Changes view among them)
    public ActionSink getChangesPanel() {
        return this.uiBindings;
    }

    public ChangesViewAccess getActionSink() {
        return this.viewContext;
    }

    public ActionHandler getActionHandler() {
        return this.actionHandler;
    }

    public RepoService getRepoService() {
        return this.clientEnv;
    }

    @Nullable
    public OutputHandle lookupOutput(OutputKey key) {
        return this.outputPanel.lookup(key);
    }

    public MenuBuilder getFirstView() {
        return this.project.getFirstMenu();
    }

    public MenuBuilder getSecondView() {
        return this.project.getSecondMenu();
    }

    public MenuBuilder getThirdView() {
        return this.project.getThirdMenu();
    }

    public ProjectBase getProject() {
        return this.project;
    }

    public OperationSettings createSettings(boolean log) {
        return this.appContext.getSettingsFor(log, this.getRepoLocation());
    }

    private CommitResolver createCommitResolver() {
        return new FileContentLoader(this);
    }

    private RepositoryManager getProjectSettings() {
        return this.project.getProjectSettings();
    }

    final void registerHandlers() {
        // Registers a toolbar callback with the branches panel. Each time it runs, it updates
        // dragSupport and adds it only while menuManager is active or pending, then passes the
        // builder on to the branches panel.
        this.branchesPanel.register((ToolbarBuilder) (builder) -> {
            this.dragSupport.update();
            if (this.menuManager.isActive() || this.menuManager.isPending()) {
                builder.addItem(this.dragSupport);
            }

            this.branchesPanel.register(builder);
        });
    }

    final void finishClose(boolean force) {
        // The current selection is stored as the open repositories and the window settings are
        // saved before the project closes with the given force flag.
        GitWindowSettings.of(this.getAppSettings()).getWatchSettings().storeOpenRepositories(this.getSelection());
        GitWindowSettings.of(this.getAppSettings()).save();
        this.project.close(force);
    }

    // selects the given (newly shown) repositories and remembers them as the open ones
    private void showRepositories(@NotNull Set repositories, @NotNull WatchSettings watchSettings) {
        this.fileTable.setSelection(repositories);
        // Stores every item of the table, not only the given set, as the open repositories, in the
        // table's order, which the LinkedHashSet keeps.
        watchSettings.storeOpenRepositories(new java.util.LinkedHashSet(this.fileTable.getItems()));
    }

    // selects the tab stored for the window when it was closed last (dispose stores the selected one)
    private void installLayout(ProjectBase project, PanelLayout layout, Storage storage, ProjectStorage store, DirectoryModel status, Composite content) {
        layout.setSelectedTabId(store.get("layout.selectedTab"));
    }

    private TabBase createDirectoriesTab(Holder holder) {
        // The tab type "directories" is the name the selection listener in buildContent checks
        // before passing the repository count.
        return new OptionsTab(this, "directories", "Repositories", holder);
    }

    @NotNull
    final com.miratra.norterex.AppSettings getAppSettings() {
        com.miratra.norterex.AppSettings settings = appContext.getSettings();
        if (settings == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return settings;
        }
    }

    /**
     * Runs the popup menu's action for the key; reloadAll and addExistingRepository both run the
     * repository-add action this way.
     */
    private void activateView(@NotNull ActionKey actionKey) {
        if (actionKey == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            Assertions.notNull(this.getPopupMenu().findAction(actionKey)).run();
        }
    }

    /**
     * The application's status source serves as the refresh options whose scope the listener
     * watches.
     */
    private static ChangeHandler createRefreshListener(RepositoryRefresher refreshService, com.miratra.norterex.AppContext appContext, CommitSelectionModel selectionModel) {
        StatusSource statusSource = appContext.getStatusSource();
        return new RefreshModeListener(statusSource, selectionModel, refreshService);
    }

    // A repository counts as pushable when it is ahead of its tracked branch and not behind it.
    private static boolean hasPushableCommits(@NotNull Set set, @NotNull DiffCache resolver) {
        if (set == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (resolver == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            // Returns true at the first repository that has a tracked current branch, a tracking
            // state whose tracked branch is tracked, at least one outgoing commit and zero
            // incoming. Example: 2 outgoing with 0 incoming qualifies; 2 outgoing with 1 incoming
            // does not, and the loop moves on. An empty set gives false.
            for (RepoModel repository : (Set<RepoModel>) set) {
                Branch branch = repository.getCurrentBranch();
                if (branch != null && branch.isTracked(true)) {
                    TrackingState trackingState = resolver.getTrackingState(repository);
                    if (trackingState != null && trackingState.getTrackedBranch() != null && trackingState.getTrackedBranch().isTracked(true) && (trackingState.getOutgoingCommits().size() > 0 && trackingState.getIncomingCount() == 0)) {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    @Override
    @NotNull
    public Control createControl(@NotNull Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // The whole window content is built by buildContent, and its composite is returned as
            // the control.
            Composite composite = this.buildContent(parent);
            if (composite == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return composite;
            }
        }
    }

}
