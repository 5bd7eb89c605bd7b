/*
 * Gathers, for one main window, the application-wide Services and AppSettings together with the
 * window's WindowContext and RepoOpener, and hands them to the window's views and actions through
 * the AppContext getters. The constructor wires the shared parts once: storage under the settings
 * directory, a theme source backed by the properties store, a row collector, the keymap and
 * toolbar watching of the window's projects, and a listener that passes each preference change to
 * the CommitFilter and then to the EventBus. Fields created here are shared by every caller of the
 * same context. Some getters build a new object on each call, and the clipboard and cloner are
 * made on first use. The inner HostingContext and Host classes expose the same state to the
 * hosting integrations and to the actions.
 */
package com.miratra.norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.jgit.transport.CredentialsProvider;
import org.eclipse.swt.dnd.Clipboard;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.ActionContext;
import norterex.ActionDecorator;
import norterex.ActionLookup;
import norterex.BackgroundFetchSettings;
import norterex.ClientGlobals;
import norterex.ClientSession;
import norterex.CertificateStore;
import norterex.CommitFilter;
import norterex.CommitLauncher;
import norterex.DateFormats;
import norterex.EventBus;
import norterex.EventSink;
import norterex.ExecutionListener;
import norterex.GitExecutable;
import norterex.GitWindowSettings;
import norterex.LicenseInfo;
import norterex.NetworkConfig;
import norterex.ProxyConfig;
import norterex.TaskRunner;
import norterex.WindowTaskRunner;
import javax.net.ssl.KeyManager;
import norterex.HostingConfig;
import norterex.KeyStrokeMapping;
import norterex.LogChooserSettings;
import norterex.MainMenus;
import norterex.MainWindow;
import norterex.OperationSettings;
import norterex.Pipeline;
import norterex.PreferencesOpener;
import norterex.ProcessDefaults;
import norterex.ProcessSettings;
import norterex.ProjectBase;
import norterex.PushSettings;
import norterex.RepoOpener;
import norterex.Repository2;
import norterex.HostingServices;
import norterex.RepositoryHistoryStore;
import norterex.RepositoryStatus;
import norterex.ResolvedView;
import norterex.RowCollector;
import norterex.SettingsSource;
import norterex.SettingsStoreOptions;
import norterex.StashFactory;
import norterex.StashOptions;
import norterex.SubmoduleSourcePage;
import norterex.StatusSource;
import norterex.Storage;
import norterex.Tab;
import norterex.ThemeSource;
import norterex.ThreadExecutor;
import norterex.ToolJob;
import norterex.UiContext;
import norterex.UiSettings;
import norterex.UrlOpener;
import norterex.WindowChecks;
import norterex.WindowContext;
import norterex.LocalRefresher;

// The application context of a main window (AppContext): the application's Services and settings, and the window's
// menus, opener and the state its project views share.
public final class ApplicationContext implements AppContext {
    /**
     * Application-wide services; the getters read the task queue, alert presenter, credentials and
     * licence data from it on each call instead of keeping copies.
     */
    private final Services services;
    /**
     * Source of the window's projects (shell, menus, tabs, toolbar), notifications and workspace;
     * it is asked on each call, so the answers follow the window's current state.
     */
    private final WindowContext windowContext;
    /**
     * Serves both as the repository opener and as the log window manager, and is also passed to
     * the cloner and to the Add or Create handler.
     */
    private final RepoOpener opener;
    /**
     * Read once in the constructor; changes made to this AppSettings object are seen by every
     * getter, but a different object put into the app states later is not.
     */
    private final AppSettings settings;
    private final Storage storage;
    /**
     * Backed by the properties store and returned by both getEventBus and getThemeSource.
     */
    private final ThemeSource options;
    /**
     * Publishes "settings.preferences" after each preference change; it also serves as the event
     * router of the clone environment, and getCodec returns it.
     */
    private final EventBus eventBus = new EventBus();
    /**
     * Built from getDisplaySettings during construction; that lambda reads no fields, so it can be
     * called before the constructor finishes.
     */
    private final RowCollector logger;
    /**
     * Gets the changed keys of each preference change before the event bus publishes.
     */
    private final CommitFilter preferenceEvents = new CommitFilter();
    /**
     * Insertion-ordered and free of duplicates; getRepoEvents returns this set itself, so every
     * caller adds to and reads the same set.
     */
    private final Set<ToolJob> repoEvents = new LinkedHashSet<>();
    /**
     * Returned as is by getLayoutCache; all views of the window share it.
     */
    private final Map<String, String> layoutCache = new HashMap<>();
    /**
     * Updated by the callback of getSettingsFor, which marks each repository's file as used.
     */
    private final RepositoryHistoryStore repoConnections = new RepositoryHistoryStore();
    private final RepositoryHistoryStore operationHistory = new RepositoryHistoryStore();
    private final EventSink commandSink = new EventSink();
    /**
     * Built from the confirmation settings; Host.getRepositoryStatus hands out this single
     * instance.
     */
    private final RepositoryStatus repositoryStatus;
    /**
     * One instance returned by both getFactoryHost and getServices.
     */
    private final Host host = new Host();
    /**
     * One instance returned by both getHostingContext and getRepoTasks.
     */
    private final HostingContext hostingContext = new HostingContext();
    private final norterex.Preferences preferences = new norterex.Preferences();
    /**
     * Stays null until the first getClipboard call, because it needs the display of the UI
     * context.
     */
    private Clipboard clipboard;
    private final WindowChecks checks;
    // whether the hosting integration was on when the window's menus were built (see getReviewFeature)
    private final boolean pullRequestMenu;

    /**
     * The order matters: settings must be assigned before pullRequestMenu, repositoryStatus and
     * the executable lookup for checks read it, and checks comes last because it calls
     * getExecutable.
     */
    public ApplicationContext(@NotNull Services services, @NotNull WindowContext windowContext, @NotNull RepoOpener opener) {
        this.services = services;
        this.windowContext = windowContext;
        this.opener = opener;
        this.settings = services.getAppStates().getAppSettings();
        // A snapshot: turning the hosting integration on or off later does not change it. The
        // Preferences hook only posts a restart notice when the setting changes.
        this.pullRequestMenu = settings.getHostingConfig().isEnabled();
        this.storage = new Storage(services.getSettingsDirs().getSettingsDir());
        this.options = new SettingsStoreOptions(services.getPropertiesStore());
        this.logger = new RowCollector(getDisplaySettings());
        this.repositoryStatus = new RepositoryStatus(settings.getConfirmations());
        windowContext.getProjects().setKeymap(settings.getKeymap());
        // The toolbar settings are watched through the application's properties store and settings
        // events, so a toolbar change made in one window reaches the others.
        windowContext.getProjects().watchToolbarSettings(services.getPropertiesStore(), settings.getSettingsEvents());  // of all windows
        // the window's views hear the preferences changed in the Preferences dialog
        settings.getSettingsEvents().register("settings.preferences", keys -> {
            preferenceEvents.fireChanged(keys);
            eventBus.publish("settings.preferences");
        });
        // The executable is resolved once here, with a certificate store that has no window.
        // Because getExecutable is @Nullable, checks can receive null when no Git is configured or
        // found.
        this.checks = new WindowChecks(windowContext.getNotifications(), new CertificateStore(windowContext.getProjects().getShell()),
            services.getNotificationCenter(), getExecutable(false, new CertificateStore(null)));
    }

    @NotNull
    @Override
    public AppSettings getSettings() {
        return settings;
    }

    @NotNull
    @Override
    public Storage getStorage() {
        return storage;
    }

    // The configured Git executable, else the one found on the PATH.
    @Nullable
    @Override
    public GitExecutable getExecutable(boolean interactive, @NotNull ActionContext context) {
        // The result depends only on the Git settings. A configured file is wrapped with the
        // application's environment, task queue and the default process and listener options;
        // otherwise the search result, which may be null, is returned.
        File executable = settings.getGitSettings().getExecutable();
        if (executable == null) {
            return ClientSession.findExecutable();
        }
        return new GitExecutable(executable, services.getEnvironment(), services.getTaskQueue(), ProcessDefaults.DEFAULT, ExecutionListener.DEFAULT);
    }

    // After a hosting operation the repositories count as just used, so their status is refreshed.
    @NotNull
    @Override
    public OperationSettings getSettingsFor(boolean log, @NotNull ActionContext context) {
        // A new callback on each call; it records the repository's file in repoConnections.
        return repository -> repoConnections.markUsed(repository.getFile());
    }

    @NotNull
    @Override
    public Services.AlertPresenter getAlertPresenter() {
        return services.getAlertPresenter();
    }

    @NotNull
    @Override
    public ProcessSettings getExecutor() {
        return services.getTaskQueue();
    }

    @NotNull
    @Override
    public RowCollector getLogger() {
        return logger;
    }

    @NotNull
    @Override
    public ThemeSource getEventBus() {
        return options;
    }

    @NotNull
    @Override
    public ThemeSource getThemeSource() {
        return options;
    }

    @NotNull
    @Override
    public norterex.Preferences getPreferences() {
        return preferences;
    }

    @NotNull
    @Override
    public CommitFilter getPreferenceEvents() {
        return preferenceEvents;
    }

    @NotNull
    @Override
    public EventBus getCodec() {
        return eventBus;
    }

    @NotNull
    @Override
    public LogChooserSettings getRepoCache() {
        return settings.getLogChooserSettings();
    }

    // The per-repository settings: the repositories known to the settings registry.
    @NotNull
    @Override
    public SettingsSource getHistoryCache() {
        return services.getRepositoryContext().getSettingsRegistry();
    }

    @NotNull
    @Override
    public Pipeline getRefreshTimer() {
        // A new Pipeline on each call. It takes the preferences opener from the window and passes
        // each refreshed repository to the window's checks.
        return new Pipeline() {
            @NotNull
            @Override
            public PreferencesOpener getPreferencesOpener() {
                return windowContext.getPreferencesOpener();
            }

            @Override
            public void repositoryRefreshed(@NotNull LocalRefresher repository) {
                checks.repositoryRefreshed(repository);
            }
        };
    }

    @NotNull
    @Override
    public Set<ToolJob> getRepoEvents() {
        return repoEvents;
    }

    // Each repository operation counts as user activity, which holds back the background work.
    @NotNull
    @Override
    public norterex.ChangeListener getOperations() {
        // A new listener on each call; whatever the source, it reports activity to the
        // application's repository monitor.
        return source -> services.getRepositoryMonitor().notifyActivity();
    }

    @NotNull
    @Override
    public StatusSource getStatusSource() {
        // The refresh settings are read through the Git window view of the application settings on
        // each call.
        return GitWindowSettings.of(settings).getConfig().getRefreshSettings();
    }

    @NotNull
    @Override
    public MainMenus getMenus() {
        return windowContext.getProjects().getMainMenus();
    }

    @NotNull
    @Override
    public Consumer<String> getBrowser() {
        return UrlOpener::open;
    }

    @NotNull
    @Override
    public Map<String, String> getLayoutCache() {
        return layoutCache;
    }

    @NotNull
    @Override
    public Clipboard getClipboard() {
        // Made once, on the display of the UI context, and reused by every later call.
        if (clipboard == null) {
            clipboard = new Clipboard(services.getUiContext().getDisplay());
        }
        return clipboard;
    }

    @NotNull
    @Override
    public MainWindow getWindowManager() {
        return windowContext.getProjects();
    }

    @NotNull
    @Override
    public UiContext getUiContext() {
        return services.getUiContext();
    }

    @NotNull
    @Override
    public EventSink getCommandSink() {
        return commandSink;
    }

    @NotNull
    @Override
    public CredentialsProvider getCredentials() {
        return services.getCredentialsProvider();
    }

    @NotNull
    @Override
    public RepositoryHistoryStore getRepoConnections() {
        return repoConnections;
    }

    @NotNull
    @Override
    public RepositoryHistoryStore getOperationHistory() {
        return operationHistory;
    }

    @NotNull
    @Override
    public AppServices getFactoryHost() {
        return host;
    }

    @NotNull
    @Override
    public ActionDecorator getNodeDecorator() {
        // The action registry of the window's main menus serves as the decorator.
        return getMenus().getActionRegistry();
    }

    @NotNull
    @Override
    public HostingServices.DisplaySettings getDisplaySettings() {
        // The display settings always give the DATE format.
        return () -> DateFormats.DATE;
    }

    @NotNull
    @Override
    public ResolvedView resolveView(@NotNull ThreadExecutor executor) {
        return new ResolvedView();
    }

    // the notification area of the window
    @NotNull
    public norterex.Notifications getNotifications() {
        return windowContext.getNotifications();
    }

    @NotNull
    public norterex.LicenseAgent getLicenseAgent() {
        return services.getLicenseAgent();
    }

    // MainContext

    @NotNull
    @Override
    public AppServices getServices() {
        return host;
    }

    @NotNull
    @Override
    public MainWindow getMainWindow() {
        return windowContext.getProjects();
    }

    @NotNull
    @Override
    public ProcessSettings getProcessSettings() {
        return services.getTaskQueue();
    }

    @NotNull
    @Override
    public PushSettings getPushSettings() {
        // Built on each call: "push.tags" defaults to false when unset, and the second flag is
        // always false.
        return new PushSettings(norterex.Settings.getBoolean("push.tags", false), false);
    }

    @NotNull
    @Override
    public RepoOpener getRepositoryOpener() {
        return opener;
    }

    @NotNull
    @Override
    public CommitLauncher getLogWindowManager() {
        return opener;
    }

    // The repositories shown in the project views of the window.
    @NotNull
    @Override
    public Collection getOpenRepositories() {
        return new java.util.AbstractCollection<Repository2>() {  // live: a view's Debug > Log Open Repositories keeps it from its start
            @Override
            public java.util.Iterator<Repository2> iterator() {
                // The iterator and size both rebuild the list from the tabs, so the collection
                // always reflects the tabs that are open at that moment.
                return currentRepositories().iterator();
            }

            @Override
            public int size() {
                return currentRepositories().size();
            }
        };
    }

    @NotNull
    private List<Repository2> currentRepositories() {
        // Only tabs that are ProjectBase contribute, in tab order; a repository shown by two tabs
        // appears twice, and with no project tab the list is empty.
        List<Repository2> result = new ArrayList<>();
        for (Tab tab : windowContext.getProjects().getModel().getTabs()) {
            if (tab instanceof ProjectBase) {
                result.addAll(((ProjectBase)tab).getPanel().getRepositories());
            }
        }
        return result;
    }

    @NotNull
    @Override
    public ActionLookup getGlobalActions() {
        return windowContext.getProjects().getWindowActions();
    }

    @NotNull
    @Override
    public Object getSyncSettings() {
        return settings.getBackgroundFetchSettings();
    }

    @NotNull
    @Override
    public AppStates getAppStates() {
        return services.getAppStates();
    }

    @NotNull
    @Override
    public Object getEditorLauncher() {
        return services.getToolRunner();
    }

    @NotNull
    @Override
    public Object getTextEditorSettings() {
        return settings.getUiSettings();
    }

    @NotNull
    @Override
    public StashOptions getStashSettings() {
        // An anonymous class with an empty body, so the interface's defaults supply every answer;
        // a new one is made on each call.
        return new StashOptions() {
        };
    }

    @NotNull
    @Override
    public StashFactory getCloneSupport() {
        return SubmoduleSourcePage.host();
    }

    private norterex.RepositoryCloneAction cloner;

    // the window's cloner; it remembers the directories cloned into for the next clone's proposal
    @NotNull
    @Override
    public norterex.RepositoryCloneAction getRepositoryCloner() {
        // Made on the first call and then reused. recentRepositories is declared below, but as a
        // field initializer it is set before the constructor body runs, so it is never null here.
        if (cloner == null) {
            cloner = new norterex.RepositoryCloneAction(opener, getProcessSettings(), this, java.time.Clock.systemDefaultZone(),
                recentRepositories, new CertificateStore(windowContext.getProjects().getShell()), new norterex.AppOwner());
        }
        return cloner;
    }

    /**
     * Shared by the cloner and every Add or Create handler, so a directory recorded by one is
     * proposed by the others.
     */
    private final norterex.RecentRepositories recentRepositories = new norterex.RecentRepositories();

    // the opener of Add or Create with its dialog (AddRepositoryPage)
    @NotNull
    @Override
    public norterex.RepositoryOpenHandler getRepositoryAdder(@NotNull norterex.LabelMapper labels) {
        // A new adapter on each call. The Git and Mercurial contexts are method references to
        // cloneEnvironment, and the repository manager is looked up in the workspace each time.
        NorteRexApplication app = new NorteRexApplication() {
            @NotNull
            @Override
            public GitContexts getGitContexts() {
                return cloneEnvironment::getGlobals;
            }

            @NotNull
            @Override
            public HgContexts getHgContexts() {
                return cloneEnvironment::getLayout;
            }

            @NotNull
            @Override
            public norterex.RepositoryManager getRepositoryManager() {
                return ApplicationContext.this.getRepositoryManager();
            }

            @NotNull
            @Override
            public ServiceAccess getServices() {
                return new ServiceAccess() {
                    @NotNull
                    @Override
                    public norterex.RepositoryManager getRepositoryManager() {
                        return ApplicationContext.this.getRepositoryManager();
                    }

                    @NotNull
                    @Override
                    public AppSettings getIdeSettings() {
                        return settings;
                    }
                };
            }

            @Override
            public void showNoExecutableError(@NotNull String title, @NotNull ActionContext context) {
                // A missing executable leads to the same error dialog as showMessage, shown in the
                // context's window.
                showMessage(title, context);
            }
        };
        return new norterex.RepositoryOpenHandler(app, recentRepositories, opener, labels, new norterex.AppOwner());
    }

    @NotNull
    @Override
    public ReviewFeature getReviewFeature() {
        // as in the log window (LogActionRegistry): the review setting, not the licence type "review"; and only where
        // the window's menus have the Pull Request menu (MainMenus leaves it out while the hosting integration is off)
        return () -> new norterex.ReviewSettings().isEnabled() && pullRequestMenu;
    }

    @NotNull
    @Override
    public ClientGlobals getClientGlobals(boolean background, @NotNull CertificateStore window) {
        // A background request is non-interactive: the flag passed on is the negation of
        // background.
        return new ClientGlobals(services.getAlertPresenter(), !background, window);
    }

    // What cloning needs for a window: the Git client globals, the event router (getRepoService) and the Mercurial
    // context (getPanelLayout).
    private final norterex.CloneEnvironment cloneEnvironment = new norterex.CloneEnvironment() {
        @NotNull
        @Override
        public ClientGlobals getGlobals(boolean background, @NotNull ActionContext context) {
            // Uses the context's window when the context is a CertificateStore, otherwise the
            // window's shell.
            return getClientGlobals(background, windowOf(context));
        }

        @NotNull
        @Override
        public EventBus getEventRouter() {
            return eventBus;
        }

        @NotNull
        @Override
        public norterex.HgContext getLayout(@NotNull ActionContext context) {
            // A new Mercurial context on each call, built from the current Mercurial settings and
            // the given context.
            return new norterex.HgContext(settings.getMercurialSettings(), context);
        }
    };

    @NotNull
    public norterex.CloneEnvironment getRepoService() {
        return cloneEnvironment;
    }

    @NotNull
    public norterex.CloneEnvironment getPanelLayout() {
        return cloneEnvironment;
    }

    @NotNull
    public norterex.RepositoryManager getRepositoryManager() {
        return windowContext.getWorkspace().getRepositoryManager();
    }

    // tells the user that neither Git nor Mercurial is set up
    public void showMessage(@NotNull String title, @NotNull ActionContext context) {
        // The dialog belongs to the window found by windowOf.
        norterex.Dialogs.showError(title, "Neither Git nor Mercurial is available.",
            "Set up the executables in the preferences.", true, windowOf(context));
    }

    // runs the background tasks of the window's repositories
    @NotNull
    public HostingServices getRepoTasks() {
        return hostingContext;
    }

    private CertificateStore windowOf(@NotNull ActionContext context) {
        // A context that is already a CertificateStore is reused as is; any other context is
        // replaced by a new store around this window's shell.
        return context instanceof CertificateStore ? (CertificateStore) context : new CertificateStore(windowContext.getProjects().getShell());
    }

    // What the hosting integrations and the logs of the window need of the application.
    @NotNull
    public HostingServices getHostingContext() {
        return hostingContext;
    }

    private final class HostingContext implements HostingServices {
        @NotNull
        @Override
        public norterex.StashOptionsProvider getGitAccess() {
            return ApplicationContext.this::getStashSettings;
        }

        // the accounts of the given type among the configured hosting providers
        @NotNull
        @Override
        public Set getConfigs(@NotNull String providerId, @NotNull Class type) {
            // A LinkedHashSet keeps the providers' order and drops repeats; with no match the set
            // is empty.
            Set<Object> configs = new LinkedHashSet<>();
            for (Object provider : services.getAppStates().getHostingProviders().getAll()) {
                // A provider must be of the given type. If it is a BaseSettings, its provider id
                // must also equal providerId; other providers match on type alone. Example: for
                // "x", a BaseSettings with id "y" is left out.
                if (type.isInstance(provider) && (!(provider instanceof norterex.BaseSettings) || providerId.equals(((norterex.BaseSettings) provider).getProviderId()))) {
                    configs.add(provider);
                }
            }
            return configs;
        }

        // no client certificates are configured for the hosting connections
        @Nullable
        @Override
        public KeyManager getAuthContext() {
            return null;
        }

        @NotNull
        @Override
        public ProxyConfig getClientContext() {
            return settings.getProxySettings();
        }

        @NotNull
        @Override
        public NetworkConfig getEnvironment() {
            return NetworkConfig.instance;
        }

        @NotNull
        @Override
        public Services.AlertPresenter getClientEnvironment() {
            return services.getAlertPresenter();
        }

        @NotNull
        @Override
        public CertificateStore getShell() {
            // A new store around the window's shell on each call.
            return new CertificateStore(windowContext.getProjects().getShell());
        }

        @NotNull
        @Override
        public DisplaySettings getDisplaySettings() {
            return ApplicationContext.this.getDisplaySettings();
        }

        @NotNull
        @Override
        public IntegrationSettings getIntegrationSettings() {
            // The lambda reads the log chooser setting each time it is asked, so a changed setting
            // takes effect without rebuilding it.
            return () -> settings.getLogChooserSettings().isEnableHostingProvider();
        }

        @NotNull
        @Override
        public TaskRunner getTaskRunner() {
            // A new runner on each call, on the application's task queue and with a new store for
            // this window's shell.
            return new WindowTaskRunner(services.getTaskQueue(), getShell());
        }

        @NotNull
        @Override
        public LicenseInfo getConfig() {
            return services.getLicenseInfo();
        }
    }

    // The application services the actions of the window use.
    private final class Host implements AppServices, AppServices.Preferences {

        @NotNull
        @Override
        public AppServices.Preferences getPreferences() {
            // Host is its own Preferences view, so both answer from the same settings.
            return this;
        }

        @NotNull
        @Override
        public norterex.SettingsStore getSettingsStore() {
            return services.getPropertiesStore();
        }

        @NotNull
        @Override
        public CredentialsProvider getCredentialsProvider() {
            return services.getCredentialsProvider();
        }

        @NotNull
        @Override
        public RepositoryStatus getRepositoryStatus() {
            return repositoryStatus;
        }

        @NotNull
        @Override
        public ToolbarCustomizer getToolbarCustomizer() {
            return menus -> windowContext.getProjects().getToolbarModel();  // one View > Toolbar state for all the window's tabs
        }

        @NotNull
        @Override
        public KeyStrokeMapping getShortcutSettings() {
            return settings.getKeymap();
        }

        @NotNull
        @Override
        public HostingConfig getRemoteUrlSettings() {
            return settings.getHostingConfig();
        }

        @NotNull
        @Override
        public BackgroundFetchSettings getFetchPreferences() {
            return settings.getBackgroundFetchSettings();
        }

        @NotNull
        @Override
        public UiSettings getUiSettings() {
            return settings.getUiSettings();
        }
    }
}
