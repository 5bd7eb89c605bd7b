package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.norterex.Workspace;

// What the main window's openers work with: the workspace, the window with its tabs, the Git and
// Mercurial services, notifications, the licence and the preferences.
public final class WindowContext implements LogWindow, ActionContext {
    private final Workspace workspace;
    private final MainWindow window;
    private final License license;
    private final HgRunner hg;
    private final RepoService repoService;
    private final Notifications notifications;
    private final RepoPathResolver pathResolver = new RepoPathResolver();
    private final PreferencesOpener preferencesOpener;
    private LogContext logContext;
    private com.miratra.norterex.AppContext appContext;
    private final java.util.Map<java.io.File, RepoBinding> bindings = new java.util.HashMap<>();
    // the window contexts by their Git service, for jobs that are given only the service (blame windows)
    private static final java.util.Map<RepoService, WindowContext> BY_SERVICE = new java.util.concurrent.ConcurrentHashMap<>();

    public WindowContext(@NotNull Workspace workspace, @NotNull MainWindow window, @NotNull License license) {
        this.workspace = workspace;
        this.window = window;
        this.license = license;
        this.hg = new HgRunner(workspace.getSettings().getHg());
        this.repoService = new JGitRepoService();
        BY_SERVICE.put(repoService, this);
        this.notifications = new Notifications(window, workspace.getSettings().getConfirmations());
        this.preferencesOpener = new PreferencesOpener(workspace.getSettings());
    }

    @NotNull
    public Workspace getWorkspace() {
        return workspace;
    }

    // The main window, which holds the open tabs.
    @NotNull
    public MainWindow getProjects() {
        return window;
    }

    // Runs Mercurial for the logs and blames of Mercurial repositories.
    @NotNull
    public HgRunner getFileList() {
        return hg;
    }

    @NotNull
    public RepoService getRepoService() {
        return repoService;
    }

    @NotNull
    public Notifications getNotifications() {
        return notifications;
    }

    @NotNull
    public RepoPathResolver getPathResolver() {
        return pathResolver;
    }

    @NotNull
    public License getLicense() {
        return license;
    }

    @NotNull
    public PreferencesOpener getPreferencesOpener() {
        return preferencesOpener;
    }

    // The window context whose Git service this is, null for a service of no window.
    @org.jetbrains.annotations.Nullable
    public static WindowContext of(@NotNull RepoService service) {
        return BY_SERVICE.get(service);
    }

    // The context the logs opened in this window share; set when the window's log services are created.
    public LogContext getLogContext() {
        return logContext;
    }

    public void setLogContext(@NotNull LogContext logContext) {
        this.logContext = logContext;
    }

    // The application context the project views of the window are created with.
    @NotNull
    public com.miratra.norterex.AppContext getAppContext() {
        return appContext;
    }

    public void setAppContext(@NotNull com.miratra.norterex.AppContext appContext) {
        this.appContext = appContext;
    }

    // The logs of the window share one binding (commit data, command runner) per repository.
    @NotNull
    @Override
    public RepoBinding findRepository(@NotNull ProjectEntry2 entry) {
        return bind(entry);
    }

    @NotNull
    @Override
    public synchronized RepoBinding bind(@NotNull ProjectEntry2 root) {
        return bindings.computeIfAbsent(root.getDirectory(), directory -> new RepoBinding(new DataGraph(), new ToolRunner()));
    }
}
