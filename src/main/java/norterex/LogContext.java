package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.norterex.Services;

// What the log of a repository works with: the window's repositories and sessions, the hosting
// providers, settings and the UI services. The Git access of RepoService comes with it.
public interface LogContext extends RepoService {
    // the window with the repositories the log is opened for
    @NotNull
    LogWindow getWindow();

    // opens repository sessions
    @NotNull
    ClientFactory getGraph();

    // shows the alerts of background Git work
    @NotNull
    Services.AlertPresenter getAlertPresenter();

    // the pull requests of the repositories' hosting services
    @NotNull
    PullRequestHost getStashes();

    // the hosting account and repository settings the hosting providers read
    @NotNull
    HostingServices getTags();

    // which branches the log shows by default
    @NotNull
    LogChooserSettings getRefs();

    @NotNull
    LogOptions getOptions();

    @NotNull
    ThemeSource getThemeSource();

    @NotNull
    EventBus getEventBus();

    @NotNull
    TaskQueue getTaskQueue();

    @NotNull
    WindowExecutor getExecutor();

    @NotNull
    SettingsStore getSettingsStore();

    @NotNull
    LayoutMode getLayoutMode();

    @NotNull
    FileFilter getFileFilter();

    @NotNull
    FileOpener getFileOpener();

    @NotNull
    ToolsMenu getToolMenu();

    // the application's display and images
    @NotNull
    UiContext getUiContext();

    // formats the rows of the log's views (graph, changes)
    @NotNull
    RowCollector getNavigator();

    // the accounts of the hosting services (GitHub, Bitbucket ...)
    @NotNull
    HostingServices getHostingAccounts();

    // opens the repositories of working trees for the logs' background work (file lists, details)
    @NotNull
    SessionFactory getFiles();

    // runs the external tools on files
    @NotNull
    ToolRunner getFileMatcher();

    // the services of the repositories' plugins (pull requests, reviews)
    @NotNull
    PluginHost getRepositoryServices();

    // the kind of repositories the window's logs show; its name is a log's title until its repository is known
    @NotNull
    VcsType getStorage();

    // the user's preferences (dialog sizes, table column layouts)
    @NotNull
    Preferences getPreferences();

    // the progress trackers of the logs' tools, shown in their status bars
    @NotNull
    ProgressFactory getProgressFactory();

    // the task schedulers of the open logs
    @NotNull
    SchedulerRegistry getSchedulerRegistry();

    // the refs the logs show by default (base and default refs)
    @NotNull
    DataGraph getRepoData();

    // the repositories known to the window and the configuration the logs keep per repository root
    @NotNull
    RepositoryStore getRepositoryStore();

    // the known repositories by folder, with the names the user gave them
    @NotNull
    RepositoryStore getRecentRepos();

    // the output console of the window
    @NotNull
    Terminal getTerminal();

    // the key bindings of the window's tabs
    @NotNull
    Shortcuts getShortcuts();

    // what the menus of a log's branches tree work with; their work runs on the log's executor
    @NotNull
    CommitTreeContext getMenuFactory(@NotNull LogExecutor executor);

    // the window the logs' details panels are shown in
    @NotNull
    PanelHost getSettings();

    // the refresh coordinator of the window, which refreshes the repositories after the logs' changes
    @NotNull
    ColumnSet getRepoStore();

    // watches the repositories of the open logs for changes made outside
    @NotNull
    FileMonitor getFileMonitor();

    // the hosting accounts of the repositories' remotes (their pull requests are shown in the branches tree)
    @NotNull
    HostingServices getRemotes();

    // the operations running on the window's repositories
    @NotNull
    OperationSet getCommandRegistry();

    // the Tools of the window the logs' popup menus offer
    @NotNull
    ToolsMenu getFileSystem();

    // runs the Tools
    @NotNull
    ToolRunner getRowSource();

    // the commits the log's commit menu reads (its builders add no items that read them)
    @NotNull
    default CommitCache getCommitCache() {
        return new CommitCache();
    }

    // --- what the actions of the logs work with (LogActionRegistry)

    // the window's menus: action definitions, labels, menu bar
    @NotNull
    LogActionRegistryMenu getMenuFactory();

    // told when a merge of a log finished
    @NotNull
    BranchInfo getBranchInfo();

    // the actions a log's tool bar can show
    @NotNull
    NavigationMenu getActions();

    // the commits of the log, for rebase, cherry-pick, push and search
    @NotNull
    RefStore getRefStore();

    // how rebases and cherry-picks go on from commit to commit
    @NotNull
    LinkTable getLinks();

    // the session of the repository the current log shows
    @NotNull
    Session getSession();

    // the label of the Exit action
    @NotNull
    ExitOption getStatus();

    // opens a log's working tree (in the project window)
    @NotNull
    FileOpener getDeferredTarget();

    // where the customized tool bars are saved
    @NotNull
    SettingsStore getLogLinks();

    // the branches the logs show by default, for Investigate
    @NotNull
    LogChooserSettings getUndoState();

    // the main window (New Window)
    @NotNull
    MainWindow getWindowManager();

    // the stash settings of the logs
    @NotNull
    LogStashSettings getConfig();

    // the queue of the logs' background work
    @NotNull
    ProcessSettings getChangesPane();

    // runs the action handlers of the logs, with the credentials for remotes
    @NotNull
    WindowDispatcher getBranchList();

    // told about changes of the repositories' refs
    @NotNull
    Notifier getHistory();

    // shows the commit view for a repository's changes
    @NotNull
    Presenter getSubmodules();

    // follows refs that moved (after a push)
    @NotNull
    CommitAnchor getSelection();

    // the current branch of the current log
    @NotNull
    RefSource getDiffs();
}
