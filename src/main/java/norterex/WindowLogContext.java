package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;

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
    private final RepositoryContext2 hostingSettings;
    @NotNull
    private final ViewContext files;
    @NotNull
    private final FileOpener fileOpener;
    @NotNull
    private final EdtExecutor executor;
    private final ClientFactory clientFactory = new ClientFactory();
    private final EventBus eventBus = new EventBus();
    private final TaskQueue taskQueue;
    private final LogChooserSettings refs = new LogChooserSettings();
    private final LogOptions options = new LogOptions();
    private final PullRequestHost pullRequests = new PullRequestHost();
    private final ToolsMenu tools = new ToolsMenu();
    private final ToolRunner toolRunner = new ToolRunner();
    private final PluginHost plugins = new PluginHost();
    private final RowCollector navigator;
    private final ThemeSource themeSource;

    public WindowLogContext(@NotNull Services services, @NotNull RepoService git, @NotNull EdtExecutor executor, @NotNull LogWindow window,
                            @NotNull RepositoryContext2 hostingSettings, @NotNull ViewContext files, @NotNull FileOpener fileOpener) {
        this.services = services;
        this.git = git;
        this.executor = executor;
        this.window = window;
        this.hostingSettings = hostingSettings;
        this.files = files;
        this.fileOpener = fileOpener;
        this.taskQueue = new TaskQueue("log", executor);
        this.navigator = new RowCollector(hostingSettings.getDisplaySettings());
        SettingsStore store = services.getPropertiesStore();
        // the view options of the logs, kept in the application's settings
        this.themeSource = new ThemeSource() {
            @Override
            public boolean isOptionEnabled(@NotNull String key) {
                return getBoolean(key, false);
            }

            @Override
            public void setOptionEnabled(@NotNull String key, boolean enabled) {
                setBoolean(key, enabled);
            }

            @Override
            public boolean getBoolean(@NotNull String key, boolean defaultValue) {
                String value = store.getValue(key);
                return value != null ? Boolean.parseBoolean(value) : defaultValue;
            }

            @Override
            public void setBoolean(@NotNull String key, boolean value) {
                store.putValue(key, Boolean.toString(value));
            }
        };
    }

    @Override
    @NotNull
    public String getDefaultRemote() {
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
        return services.getAlertPresenter();
    }

    @Override
    @NotNull
    public PullRequestHost getStashes() {
        return pullRequests;
    }

    @Override
    @NotNull
    public RepositoryContext2 getTags() {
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
    public EdtExecutor getExecutor() {
        return executor;
    }

    @Override
    @NotNull
    public SettingsStore getSettingsStore() {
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
    public RepositoryContext2 getHostingAccounts() {
        return hostingSettings;
    }

    @Override
    @NotNull
    public ViewContext getFiles() {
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
}
