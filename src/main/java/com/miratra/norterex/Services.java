/*
 * Gathers the application's long-lived objects: it keeps the ones passed in, and the constructor
 * builds the image provider and a UI context backed by them. It also builds the repository
 * settings registry loaded from repository-settings.xml in the settings directory, the project
 * opener, the stored-credentials provider and the external tool runner. The constructor also
 * changes global state: it installs the credentials provider as JGit's default and creates
 * norterex.Services. The getters hand out these shared instances. createUpdateInfo and
 * createClientInfo are static helpers that build read-only parameter maps.
 */
package com.miratra.norterex;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jgit.transport.CredentialsProvider;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.AlertCenter;
import norterex.Environment2;
import norterex.LayoutSettings;
import norterex.ExternalTools;
import norterex.FileLicenseManager;
import norterex.ImageProvider;
import norterex.License;
import norterex.LicenseAgent;
import norterex.LicenseInfo;
import norterex.LicenseSettings;
import norterex.ProcessSettings;
import norterex.ProjectOpener;
import norterex.RepositoryManager;
import norterex.RepositoryMonitor;
import norterex.RepositoryStateManager;
import norterex.Resolver;
import norterex.SettingsDirectories;
import norterex.SettingsStore;
import norterex.StoredCredentialsProvider;
import norterex.TableSettings;
import norterex.TriggerFileWatcher;
import norterex.UiContext;
import norterex.UpdateSettings;

// The application's services, created once at start-up and handed to the windows and command handlers.
public final class Services {

    // The repositories and their settings.
    public final class RepositoryContext {
        /**
         * A non-static inner class; both getters read the enclosing Services, so the registry
         * returned is the one built in its constructor.
         */
        @NotNull
        public RepositorySettingsRegistry getSettingsRegistry() {
            return settingsRegistry;
        }

        @NotNull
        public RepositoryManager getRepositoryRegistry() {
            // Looked up from appStates on every call rather than cached.
            return appStates.getRepositoryManager();
        }
    }

    // The main toolbar.
    public static final class ToolbarContext {
        private final String toolbarId;

        /**
         * Package-private; Services creates the only one, with the id "main".
         */
        ToolbarContext(@NotNull String toolbarId) {
            this.toolbarId = toolbarId;
        }

        @NotNull
        public String getToolbarId() {
            return toolbarId;
        }
    }

    // Shows the pending alerts in a window.
    public final class AlertPresenter {
    }

    private final SettingsDirectories settingsDirs;
    private final FileLicenseManager licenseStore;
    private final LicenseAgent licenseAgent;
    private final LicenseInfo licenseInfo;
    private final SettingsStore propertiesStore;
    private final AppStates appStates;
    private final AlertCenter alertCenter;
    /**
     * The caller's map is stored and returned as it is, without a copy.
     */
    private final Map<String, String> environment;
    private final ProcessSettings taskQueue;

    private final ImageProvider images;
    private final UiContext uiContext;
    private final RepositorySettingsRegistry settingsRegistry;
    private final RepositoryContext repositoryContext = new RepositoryContext();
    private final ToolbarContext toolbarContext = new ToolbarContext("main");
    private final ProjectOpener projectOpener;
    private final ExternalTools toolRunner;
    private final RepositoryMonitor repositoryMonitor = new RepositoryMonitor();
    private final AlertPresenter alertPresenter = new AlertPresenter();
    private final CredentialsProvider credentialsProvider;

    public Services(
        @NotNull SettingsDirectories settingsDirs,
        @NotNull FileLicenseManager licenseStore,
        @NotNull LicenseAgent licenseAgent,
        @NotNull LicenseInfo licenseInfo,
        @NotNull SettingsStore propertiesStore,
        @NotNull AppStates appStates,
        @NotNull AlertCenter alertCenter,
        int commandPort,
        @NotNull Map<String, String> environment,
        @NotNull ProcessSettings taskQueue,
        @NotNull TriggerFileWatcher triggerWatcher,
        @NotNull Display display) {
        this.settingsDirs = settingsDirs;
        this.licenseStore = licenseStore;
        this.licenseAgent = licenseAgent;
        this.licenseInfo = licenseInfo;
        this.propertiesStore = propertiesStore;
        this.appStates = appStates;
        this.alertCenter = alertCenter;
        this.environment = environment;
        this.taskQueue = taskQueue;

        // Tied to the display passed in; the UI context below returns both.
        images = new ImageProvider(display);
        uiContext = new UiContext() {
            @NotNull
            @Override
            public ImageProvider getImages() {
                return images;
            }

            @NotNull
            @Override
            public Display getDisplay() {
                return display;
            }

            @NotNull
            @Override
            public TableSettings getTableSettings() {
                // Read from the properties store under "project.repositories" on every call.
                return propertiesStore.getTableSettings("project.repositories");
            }

            @NotNull
            @Override
            public LayoutSettings getLayout() {
                // Goes through appStates.getAppSettings() on every call rather than holding the
                // layout settings.
                return appStates.getAppSettings().getLayoutSettings();
            }
        };
        // Loaded immediately, with the app's path macros for paths in the file and null for the
        // invalid-files set.
        settingsRegistry = new RepositorySettingsRegistry(new File(settingsDirs.getSettingsDir(), "repository-settings.xml"), appStates.getPathMacros(), null);
        // Receives this object while credentialsProvider and toolRunner are still unassigned, so
        // ProjectOpener's constructor would see them as null.
        projectOpener = new ProjectOpener(this);
        credentialsProvider = new StoredCredentialsProvider(appStates.getCredentialsStore());
        CredentialsProvider.setDefault(credentialsProvider); // also for the transports given none (background poll, Push Commits, ...)
        // The supplier reads the Git executable from the current settings each time it is called,
        // rather than fixing the value now.
        toolRunner = new ExternalTools(() -> appStates.getAppSettings().getGitSettings().getExecutable());
        new norterex.Services(taskQueue, toolRunner); // the actions' services, norterex.Services.getCurrent()
    }

    // Parameters sent with an update check: version, build, licence type and update mode.
    @NotNull
    public static Map<String, String> createUpdateInfo(@NotNull License license, @NotNull AppSettings appSettings) {
        Environment2 environment = Environment2.get();
        // LinkedHashMap keeps the insertion order: version, build, licenseType, mode.
        Map<String, String> info = new LinkedHashMap<>();
        info.put("version", environment.getVersion());
        Integer build = environment.getBuildNumber();
        // When the build number is unknown, the map has three entries instead of four.
        if (build != null) {
            info.put("build", build.toString());
        }
        // String.valueOf turns a null licence type or mode into "null" instead of failing.
        info.put("licenseType", String.valueOf(LicenseSettings.getLicenseType(appSettings.getLicenseSettings(), license)));
        info.put("mode", String.valueOf(appSettings.getUpdateSettings().getMode()));
        // Wrapped as unmodifiable, so callers cannot add or change parameters.
        return Collections.unmodifiableMap(info);
    }

    // Parameters describing this client: platform, Java, settings location and command port.
    @NotNull
    public static Map<String, String> createClientInfo(@NotNull SettingsDirectories settingsDirs, int commandPort, @Nullable String userEmail) {
        Map<String, String> info = new LinkedHashMap<>();
        // The OS name and OS version are joined with a single space.
        info.put("os", System.getProperty("os.name") + " " + System.getProperty("os.version"));
        info.put("arch", System.getProperty("os.arch"));
        info.put("java", System.getProperty("java.version"));
        info.put("settings", settingsDirs.getSettingsDir().getAbsolutePath());
        // A negative port means none and is left out; 0 and above are sent.
        if (commandPort >= 0) {
            info.put("port", String.valueOf(commandPort));
        }
        // The email entry appears only when one is given.
        if (userEmail != null) {
            info.put("email", userEmail);
        }
        return Collections.unmodifiableMap(info);
    }

    @NotNull
    public SettingsDirectories getSettingsDirs() {
        return settingsDirs;
    }

    @NotNull
    public FileLicenseManager getLicenseStore() {
        return licenseStore;
    }

    @NotNull
    public LicenseAgent getLicenseAgent() {
        return licenseAgent;
    }

    @NotNull
    public LicenseInfo getLicenseInfo() {
        return licenseInfo;
    }

    @NotNull
    public SettingsStore getPropertiesStore() {
        return propertiesStore;
    }

    @NotNull
    public AppStates getAppStates() {
        return appStates;
    }

    @NotNull
    public AlertCenter getNotificationCenter() {
        return alertCenter;
    }

    // The environment variables of the user's login shell (empty where not detected).
    @NotNull
    public Map<String, String> getEnvironment() {
        return environment;
    }

    @NotNull
    public ProcessSettings getTaskQueue() {
        return taskQueue;
    }

    @NotNull
    public UiContext getUiContext() {
        return uiContext;
    }

    @NotNull
    public RepositoryContext getRepositoryContext() {
        return repositoryContext;
    }

    @NotNull
    public ToolbarContext getToolbarContext() {
        return toolbarContext;
    }

    @NotNull
    public ProjectOpener getProjectOpener() {
        return projectOpener;
    }

    /**
     * Returns the same object as getProjectOpener.
     */
    @NotNull
    public ProjectOpener getProjectWindows() {
        return projectOpener;
    }

    // Brings the main window to front; run on the UI thread.
    @NotNull
    public Runnable getWindowActivator() {
        // A method reference bound to the opener; showMainWindow runs only when the Runnable
        // itself is run.
        return projectOpener::showMainWindow;
    }

    @NotNull
    public ExternalTools getToolRunner() {
        return toolRunner;
    }

    // Closes the windows, saves the state (with what their notifications kept) and ends the event loop; run on the UI thread.
    @NotNull
    public Runnable getShutdownHandler() {
        // Windows close before saving, so the saved state includes what they left in appStates;
        // Resolver.shutdown runs last.
        return () -> {
            projectOpener.closeAll();
            appStates.save();
            Resolver.shutdown();
        };
    }

    // The credentials stored for remotes, for Git's transports.
    @NotNull
    public CredentialsProvider getCredentialsProvider() {
        // The same instance the constructor installed as JGit's default.
        return credentialsProvider;
    }

    @NotNull
    public AlertPresenter getAlertPresenter() {
        return alertPresenter;
    }

    @NotNull
    public RepositoryMonitor getRepositoryMonitor() {
        return repositoryMonitor;
    }

    @NotNull
    public RepositoryStateManager getRepositoryStateStore() {
        // Delegates to appStates on every call.
        return appStates.getRepositoryStates();
    }

    @NotNull
    public File getSettingsFile() {
        return appStates.getAppSettings().getFile();
    }

    @NotNull
    public File getUpdateDirectory() {
        // Only the path is built; the directory is not created here.
        return new File(settingsDirs.getSettingsDir(), "updates");
    }

    @NotNull
    public UpdateSettings getUpdateConfig() {
        return appStates.getAppSettings().getUpdateSettings();
    }

    public void setPendingUpdate(@Nullable Boolean pendingUpdate) {
    }
}
