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
    RepositoryContext2 getTags();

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
    EdtExecutor getExecutor();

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
    RepositoryContext2 getHostingAccounts();

    // the files of the window's repositories
    @NotNull
    ViewContext getFiles();

    // runs the external tools on files
    @NotNull
    ToolRunner getFileMatcher();

    // the services of the repositories' plugins (pull requests, reviews)
    @NotNull
    PluginHost getRepositoryServices();
}
