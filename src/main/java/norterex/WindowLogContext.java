/*
 * Builds, once per main window, the context every log in the window draws on. It hands the same
 * objects to many accessors: one hosting-settings object, one tool runner, one refs notifier and
 * one repository store each answer several interface methods. Background Runnables go to the
 * application's task queue through the WindowExecutor, while the log's own task queue runs on the
 * window's UI executor. Several objects returned here, such as the Session and the RefSource, look
 * up the current log tab on each call rather than when they are created, so they follow whichever
 * tab is current at the time they are used.
 */
package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.norterex.Services;

// The log context of a main window: the window's repositories, Git access and UI services from the
// application's Services; the logs opened in the window share it.
public final class WindowLogContext implements LogContext {
    @NotNull
    private final Services services;
    @NotNull
    private final RepoService git;
    @NotNull
    private final LogWindow window;
    @NotNull
    private final HostingServices hostingSettings;
    @NotNull
    private final SessionFactory files = new SessionFactory();
    @NotNull
    private final FileOpener fileOpener;
    @NotNull
    private final WindowExecutor executor;
    private final ClientFactory clientFactory;
    private final EventBus eventBus = new EventBus();
    private final TaskQueue taskQueue;
    private final LogChooserSettings refs;
    private final LogOptions options = new LogOptions();
    private final PullRequestHost pullRequests = new PullRequestHost();
    private final ToolsMenu tools = new ToolsMenu();
    private final ToolRunner toolRunner = new ToolRunner();
    private final PluginHost plugins = new PluginHost();
    private final RowCollector navigator;
    private final ThemeSource themeSource;
    private final Preferences preferences;
    private final ProgressFactory progressFactory = new ProgressFactory();
    private final SchedulerRegistry schedulers = new SchedulerRegistry();
    private final DataGraph repoData = new DataGraph();
    private final Shortcuts shortcuts;
    private final FileMonitor fileMonitor = new FileMonitor();
    private final OperationSet operations = new OperationSet();
    private final CommitFilter preferenceEvents = new CommitFilter();
    @NotNull
    private final RepositoryStore repositories;
    @NotNull
    private final ColumnSet refresher;
    @NotNull
    private final Storage storage;
    @NotNull
    private final Terminal terminal;

    // the main window the logs are shown in, with its menus
    @NotNull
    private final MainWindow mainWindow;
    /**
     * Field initializers run in textual order, so eventBus, declared above, already exists here.
     * This one notifier is also returned as the BranchInfo, the Notifier and the CommitAnchor, so
     * all three share its state.
     */
    private final RefsNotifier refsNotifier = new RefsNotifier(eventBus);
    private final ExitOption exitOption = new ExitOption();

    // repositories: the window's repository manager; refresher: the window's refresh coordinator; storage: where
    // the window keeps its state
    public WindowLogContext(@NotNull Services services, @NotNull RepoService git, @NotNull EdtExecutor executor, @NotNull LogWindow window,
                            @NotNull HostingServices hostingSettings, @NotNull FileOpener fileOpener,
                            @NotNull RepositoryManager repositories, @NotNull ColumnSet refresher, @NotNull Storage storage,
                            @NotNull MainWindow mainWindow) {
        this.services = services;
        // getRefs and getUndoState both return this same settings object.
        this.refs = services.getAppStates().getAppSettings().getLogChooserSettings();  // the log options saved on exit
        this.mainWindow = mainWindow;
        this.shortcuts = new Shortcuts(mainWindow.getMainMenus().getActionRegistry());
        this.clientFactory = new ClientFactory(services.getAlertPresenter());
        // The window's manager is wrapped once, and both getRepositoryStore and getRecentRepos
        // return this wrapper.
        this.repositories = new RepositoryStore(repositories);
        this.refresher = refresher;
        this.storage = storage;
        this.git = git;
        // Only execute is redirected to the application's task queue; getWindow and getRunner
        // still answer from the EdtExecutor passed in.
        this.executor = new WindowExecutor(executor, services.getTaskQueue());
        this.window = window;
        this.hostingSettings = hostingSettings;
        this.fileOpener = fileOpener;
        // Built on the unwrapped executor parameter, not on the WindowExecutor field, so this
        // queue's work does not go to the application's task queue.
        this.taskQueue = new TaskQueue("log", executor);
        this.navigator = new RowCollector(hostingSettings.getDisplaySettings());
        SettingsStore store = services.getPropertiesStore();
        this.preferences = new Preferences(store);
        // The Terminal's callback ignores the title and message and only submits the command to
        // the log's task queue, which this local holds for the lambda.
        TaskQueue commands = this.taskQueue;
        // Boolean.parseBoolean gives false for a null or non-"true" value, so a missing
        // "log.layout.compact" key means the non-compact layout.
        this.terminal = new Terminal(new LayoutOptions(Boolean.parseBoolean(store.getValue("log.layout.compact"))),
                (title, message, command) -> commands.submit(command));
        // the view options of the logs, kept in the application's settings
        this.themeSource = new SettingsStoreOptions(store);
        // the logs hear the preferences changed in the Preferences dialog
        services.getAppStates().getAppSettings().getSettingsEvents().register("settings.preferences", keys -> eventBus.publish("settings.preferences"));
    }

    @Override
    @NotNull
    public String getDefaultRemote() {
        // Both Git calls delegate to the window's repository service.
        return git.getDefaultRemote();
    }

    @Override
    @NotNull
    public Repository open(@NotNull File workTree) throws IOException {
        return git.open(workTree);
    }

    @Override
    @NotNull
    public LogWindow getWindow() {
        return window;
    }

    @Override
    @NotNull
    public ClientFactory getGraph() {
        return clientFactory;
    }

    @Override
    @NotNull
    public Services.AlertPresenter getAlertPresenter() {
        // Read from services on each call, as getUiContext is.
        return services.getAlertPresenter();
    }

    @Override
    @NotNull
    public PullRequestHost getStashes() {
        return pullRequests;
    }

    @Override
    @NotNull
    public HostingServices getTags() {
        return hostingSettings;
    }

    @Override
    @NotNull
    public LogChooserSettings getRefs() {
        return refs;
    }

    @Override
    @NotNull
    public LogOptions getOptions() {
        return options;
    }

    @Override
    @NotNull
    public ThemeSource getThemeSource() {
        return themeSource;
    }

    @Override
    @NotNull
    public EventBus getEventBus() {
        return eventBus;
    }

    @Override
    @NotNull
    public TaskQueue getTaskQueue() {
        return taskQueue;
    }

    @Override
    @NotNull
    public WindowExecutor getExecutor() {
        return executor;
    }

    @Override
    @NotNull
    public SettingsStore getSettingsStore() {
        // The properties store is read from services on each call, the same way the constructor
        // read it for the preferences and the view options; getLogLinks returns it too.
        return services.getPropertiesStore();
    }

    // the log starts with no commit selected
    @Override
    @NotNull
    public LayoutMode getLayoutMode() {
        return LayoutMode.DEFAULT;
    }

    // the files of the working tree, without Git's own directory
    @Override
    @NotNull
    public FileFilter getFileFilter() {
        // A new filter is built on each call. It compares only the name, so a plain file named
        // .git is rejected as well as the directory.
        return file -> !file.getName().equals(Constants.DOT_GIT);
    }

    @Override
    @NotNull
    public FileOpener getFileOpener() {
        return fileOpener;
    }

    @Override
    @NotNull
    public ToolsMenu getToolMenu() {
        return tools;
    }

    @Override
    @NotNull
    public UiContext getUiContext() {
        return services.getUiContext();
    }

    @Override
    @NotNull
    public RowCollector getNavigator() {
        return navigator;
    }

    @Override
    @NotNull
    public HostingServices getHostingAccounts() {
        return hostingSettings;
    }

    @Override
    @NotNull
    public SessionFactory getFiles() {
        return files;
    }

    @Override
    @NotNull
    public ToolRunner getFileMatcher() {
        return toolRunner;
    }

    @Override
    @NotNull
    public PluginHost getRepositoryServices() {
        return plugins;
    }

    @Override
    @NotNull
    public VcsType getStorage() {
        // Always Git for this context, whatever repository is open.
        return VcsType.GIT;
    }

    @Override
    @NotNull
    public Preferences getPreferences() {
        return preferences;
    }

    @Override
    @NotNull
    public ProgressFactory getProgressFactory() {
        return progressFactory;
    }

    @Override
    @NotNull
    public SchedulerRegistry getSchedulerRegistry() {
        return schedulers;
    }

    @Override
    @NotNull
    public DataGraph getRepoData() {
        return repoData;
    }

    @Override
    @NotNull
    public RepositoryStore getRepositoryStore() {
        return repositories;
    }

    @Override
    @NotNull
    public RepositoryStore getRecentRepos() {
        return repositories;
    }

    @Override
    @NotNull
    public Terminal getTerminal() {
        return terminal;
    }

    @Override
    @NotNull
    public Shortcuts getShortcuts() {
        return shortcuts;
    }

    // the branches tree's menus open sessions like the logs, run their background work on the application's
    // task queue and their UI work on the log's executor
    @Override
    @NotNull
    public CommitTreeContext getMenuFactory(@NotNull LogExecutor executor) {
        // A new context is built on each call. Every one shares this window's preferenceEvents,
        // storage, navigator and themeSource, while UI work goes to the log executor the caller
        // passes in.
        return new CommitTreeContext(new ClientEnvironmentFactory(clientFactory, false, executor.getWindow()), navigator,
                services.getTaskQueue(), executor, themeSource, preferenceEvents, storage);
    }

    @Override
    @NotNull
    public PanelHost getSettings() {
        return window;
    }

    @Override
    @NotNull
    public ColumnSet getRepoStore() {
        return refresher;
    }

    @Override
    @NotNull
    public FileMonitor getFileMonitor() {
        return fileMonitor;
    }

    @Override
    @NotNull
    public HostingServices getRemotes() {
        return hostingSettings;
    }

    @Override
    @NotNull
    public OperationSet getCommandRegistry() {
        return operations;
    }

    @Override
    @NotNull
    public ToolsMenu getFileSystem() {
        return tools;
    }

    @Override
    @NotNull
    public ToolRunner getRowSource() {
        return toolRunner;
    }

    // --- what the actions of the logs work with (LogActionRegistry)

    // the log tab the user works in: the one of the active window, else the last one opened whose control is visible,
    // else the last one opened
    @Nullable
    LogTab getCurrentTab() {
        // current ends as the last visible tab in model order, and last as the last log tab of any
        // state.
        LogTab current = null;
        LogTab last = null;
        // Display.getCurrent returns null off the UI thread; then the active-shell test is skipped
        // and only visibility decides.
        org.eclipse.swt.widgets.Display display = org.eclipse.swt.widgets.Display.getCurrent();
        for (Tab tab : TabModel.APPLICATION.getTabs()) {
            if (tab instanceof LogTab) {
                LogTab logTab = (LogTab) tab;
                Control control = logTab.getControl();
                // isDisposed is checked first because a disposed SWT widget throws on getShell.
                // The first tab in the active shell wins at once. For example, with tabs A hidden,
                // B visible in another shell and C disposed, B is returned; with B hidden too, C
                // is returned.
                if (display != null && control != null && !control.isDisposed() && control.getShell() == display.getActiveShell()) {
                    return logTab;
                }
                if (control != null && !control.isDisposed() && control.isVisible()) {
                    current = logTab;
                }
                last = logTab;
            }
        }
        return current != null ? current : last;
    }

    @NotNull
    private LogTab requireCurrentTab() {
        LogTab tab = getCurrentTab();
        if (tab == null) {
            // Reached through getSession when no log tab exists at the moment the session is used.
            throw new IllegalStateException("no log is open");
        }
        return tab;
    }

    @Override
    @NotNull
    public LogActionRegistryMenu getMenuFactory() {
        // A new menu over the main window's menus is built on each call.
        return new LogActionRegistryMenu(mainWindow.getMainMenus());
    }

    @Override
    @NotNull
    public BranchInfo getBranchInfo() {
        return refsNotifier;
    }

    @Override
    @NotNull
    public NavigationMenu getActions() {
        return ToolbarKind.LOG.createMenu();
    }

    @Override
    @NotNull
    public RefStore getRefStore() {
        // A new RefStore is built on each call, and getLinks builds its own one as well.
        return new RefStore(this);
    }

    @Override
    @NotNull
    public LinkTable getLinks() {
        return new LinkTable(getRefStore());
    }

    @Override
    @NotNull
    public Session getSession() {
        // The tab is resolved each time the session is asked for its root, so the session follows
        // tab changes. It throws IllegalStateException if no log is open then.
        return () -> requireCurrentTab().logBrowser.getRoot(true);
    }

    @Override
    @NotNull
    public ExitOption getStatus() {
        return exitOption;
    }

    @Override
    @NotNull
    public FileOpener getDeferredTarget() {
        return fileOpener;
    }

    @Override
    @NotNull
    public SettingsStore getLogLinks() {
        return services.getPropertiesStore();
    }

    @Override
    @NotNull
    public LogChooserSettings getUndoState() {
        return refs;
    }

    @Override
    @NotNull
    public MainWindow getWindowManager() {
        return mainWindow;
    }

    @Override
    @NotNull
    public LogStashSettings getConfig() {
        // A new wrapper over the shared theme source is built on each call.
        return new LogStashSettings(themeSource);
    }

    @Override
    @NotNull
    public ProcessSettings getChangesPane() {
        // The same application task queue that the WindowExecutor sends background work to.
        return services.getTaskQueue();
    }

    @Override
    @NotNull
    public WindowDispatcher getBranchList() {
        // A new dispatcher is built on each call, but all of them submit to the log's single task
        // queue.
        return new WindowDispatcher(taskQueue);
    }

    @Override
    @NotNull
    public Notifier getHistory() {
        return refsNotifier;
    }

    @Override
    @NotNull
    public Presenter getSubmodules() {
        // Only the root's file is used; changes and window are ignored, and the file is opened
        // through the shared file opener.
        return (root, changes, window) -> fileOpener.openFile(root.getFile(), true);
    }

    @Override
    @NotNull
    public CommitAnchor getSelection() {
        return refsNotifier;
    }

    @Override
    @NotNull
    public RefSource getDiffs() {
        return () -> {
            LogTab tab = getCurrentTab();
            // Gives null when no log tab is open. Otherwise the tab's repository is cast to
            // LogState to reach its root selection's current branch.
            return tab != null ? ((LogState) tab.logModel.getRepository()).getRootSelection().getCurrentBranch() : null;
        };
    }
}
