package com.miratra.norterex;

import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.jgit.transport.CredentialsProvider;
import org.eclipse.swt.dnd.Clipboard;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.ActionContext;
import norterex.ActionDecorator;
import norterex.ChangesTableModel;
import norterex.CommitFilter;
import norterex.EventBus;
import norterex.EventSink;
import norterex.GitExecutable;
import norterex.LogChooserSettings;
import norterex.MainMenus;
import norterex.MainWindow;
import norterex.OperationSettings;
import norterex.Pipeline;
import norterex.Preferences;
import norterex.ProcessSettings;
import norterex.HostingServices;
import norterex.RepositoryHistoryStore;
import norterex.RowCollector;
import norterex.SettingsSource;
import norterex.StatusSource;
import norterex.Storage;
import norterex.ThemeSource;
import norterex.ToolJob;
import norterex.UiContext;
import norterex.ViewResolver;

// The application-wide services a project window (RepositoryPanel) works with: settings, storage, event sources,
// the task queue and the Git executable. The application implements it once and hands it to every window.
public interface AppContext extends Repository, ViewResolver, MainContext, ChangesTableModel {
    @NotNull
    AppSettings getSettings();

    // Where windows keep their persistent state (one store per project, see Storage.open).
    @NotNull
    Storage getStorage();

    // The Git executable to run for the window; with interactive the user is asked when none is configured.
    @Nullable
    GitExecutable getExecutable(boolean interactive, @NotNull ActionContext context);

    // The settings of Git operations (log and command options) for the window.
    @NotNull
    OperationSettings getSettingsFor(boolean log, @NotNull ActionContext context);

    // Shows the application's alerts.
    @NotNull
    Services.AlertPresenter getAlertPresenter();

    // The asynchronous task queue of the application.
    @NotNull
    ProcessSettings getExecutor();

    // Where the windows' status and log lines go.
    @NotNull
    RowCollector getLogger();

    // The on/off display options shared by the views.
    @NotNull
    ThemeSource getEventBus();

    @NotNull
    ThemeSource getThemeSource();

    // Sizes of dialogs and other user preferences kept between sessions.
    @NotNull
    Preferences getPreferences();

    // Listeners told when preferences change, by preference key.
    @NotNull
    CommitFilter getPreferenceEvents();

    // The application's event bus, over which views publish and receive events.
    @NotNull
    EventBus getCodec();

    // The options of the log views.
    @NotNull
    LogChooserSettings getRepoCache();

    // The per-repository settings known to the application.
    @NotNull
    SettingsSource getHistoryCache();

    // Runs the refreshes of the windows one after the other.
    @NotNull
    Pipeline getRefreshTimer();

    // The job queues of the open windows; a window adds its queue while it is open, the application stops them at exit.
    @NotNull
    Set<ToolJob> getRepoEvents();

    // Listener of the repository operations run by all windows.
    @NotNull
    norterex.ChangeListener getOperations();

    // Where the status of the open repositories comes from; it also says how they are refreshed.
    @NotNull
    StatusSource getStatusSource();

    // The menus of the application's main menu bar.
    @NotNull
    MainMenus getMenus();

    // Opens links (e.g. of hosting servers) in the web browser; UrlOpener::open unless the application installs another.
    @NotNull
    Consumer<String> getBrowser();

    // The last layout (tab) of each project window, by project root path, kept while the application runs.
    @NotNull
    Map<String, String> getLayoutCache();

    // The system clipboard.
    @NotNull
    Clipboard getClipboard();

    // The main window with the project tabs.
    @NotNull
    MainWindow getWindowManager();

    // The SWT resources (display, images) shared by the windows.
    @NotNull
    UiContext getUiContext();

    // Where the outcome of the Git commands run by the windows is reported.
    @NotNull
    EventSink getCommandSink();

    // The credentials Git commands authenticate with.
    @NotNull
    CredentialsProvider getCredentials();

    // The repositories used recently, marked when a window refreshes them.
    @NotNull
    RepositoryHistoryStore getRepoConnections();

    // The repositories operations were run on recently.
    @NotNull
    RepositoryHistoryStore getOperationHistory();

    // The application services the windows create their tools with.
    @NotNull
    AppServices getFactoryHost();

    // Adds the application's decorations (shortcuts, labels) to the actions of the windows' menus.
    @NotNull
    ActionDecorator getNodeDecorator();

    // How the windows show dates (e.g. in the repositories table's options).
    @NotNull
    HostingServices.DisplaySettings getDisplaySettings();
}
