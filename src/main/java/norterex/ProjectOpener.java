package norterex;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.jgit.transport.SshSessionFactory;
import org.eclipse.jgit.util.SystemReader;
import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.norterex.ApplicationContext;
import com.miratra.norterex.OpenArgs;
import com.miratra.norterex.Services;
import com.miratra.norterex.StartupCommand;
import com.miratra.norterex.Workspace;
import com.miratra.dvcs.transport.ssh.ConnectorSessionFactory;

// Opens the main window with its context and RepoOpener (and, by Window > New Window, further ones), and sends the
// startup target and the handed-over commands through the first window's RepoOpener.
public final class ProjectOpener {
    private final Services services;
    private MainWindow mainWindow;
    private RepoOpener opener;
    private Workspace workspace;
    private final java.util.List<RepoOpener> openers = new java.util.ArrayList<>();  // of the open main windows

    public ProjectOpener(@NotNull Services services) {
        this.services = services;
    }

    // Saves the state with the repositories of all main windows and closes them (at shutdown); on the UI thread.
    public void closeAll() {
        if (mainWindow != null && !mainWindow.isDisposed()) {  // the last window closed saved its repositories already
            saveState();
        }
        mainWindow = null;  // the windows closed now hand nothing over to each other and save nothing more
        for (RepoOpener each : new java.util.ArrayList<>(openers)) {
            if (!each.window.isDisposed()) {
                each.window.getShell().close();
            }
        }
    }

    // Exit of the main window (its views asked first, as there), for the routes ending the program as Exit does (the
    // log window's File > Exit, the application menu's Quit); on the UI thread.
    public void exit() {
        if (mainWindow != null && !mainWindow.isDisposed()) {
            mainWindow.getWindowActions().getAction(Actions.exit).run();
        } else {
            services.getShutdownHandler().run();
        }
    }

    // Creates the main window, its context and its RepoOpener unless they exist; any thread.
    @NotNull
    private RepoOpener getOpener() {
        services.getUiContext().getDisplay().syncExec(() -> {
            if (mainWindow == null || mainWindow.isDisposed()) {
                opener = createWindow();
                mainWindow = opener.window;
            }
        });
        return opener;
    }

    // A main window with its context and RepoOpener; Window > New Window opens another one.
    @NotNull
    private RepoOpener createWindow() {
        MainWindow window = new MainWindow(services.getUiContext().getDisplay(), services.getAppStates().getAppSettings().getHostingConfig());
        if (workspace == null) {  // one for all windows: the master password entered unlocks the saved passwords in each
            workspace = new Workspace(services.getAppStates().getAppSettings(), services.getAppStates().getRepositoryManager());
        }
        WindowContext context = new WindowContext(workspace, window, services.getLicenseStore().getLicense());
        RepoOpener windowOpener = new RepoOpener(context, window);
        openers.add(windowOpener);
        ApplicationContext app = new ApplicationContext(services, context, windowOpener);
        context.setAppContext(app);
        // ssh:// remotes of the other commands (Fetch, Pull, Push) go through the built-in SSH client as Clone's do
        // (Window > New Window: the first window's client stays, a new one would take the prompts of all windows' jobs);
        // "Use system SSH" changed in Preferences applies to the next job, as the SSH directory does
        if (mainWindow == null || mainWindow.isDisposed()) {
            chooseSsh(context, window);
        }
        services.getAppStates().getAppSettings().getSettingsEvents().register("settings.preferences", keys -> {
            if (window == mainWindow && !window.isDisposed()) {  // the window holding the first window's part
                chooseSsh(context, window);
            }
        });
        context.setLogContext(new WindowLogContext(services, context.getRepoService(), LogAction.windowExecutor(new CertificateStore(window.getShell())),
            context, app.getHostingContext(), windowOpener, services.getAppStates().getRepositoryManager(), new ColumnSet() {
            }, app.getStorage(), window));
        window.setNewWindowOpener(() -> {
            services.getAppStates().getRepositoryManager().drainReopenAtStartup();  // the last run's repositories are for the start only
            createWindow().openDefaultTab();
        });
        window.setExitHandler(() -> {
            if (window.confirmClose(true)) {  // a view asks first; once agreed it exits (MainWindow.closeConfirmed)
                return;
            }
            saveState();
            services.getShutdownHandler().run();
        });
        // closing the last main window ends the program like Exit (TrayProvider's exitOnLastWindowClosed); closing the
        // first one while others are open hands its part (the start target, handed-over commands, Exit) to the next one
        window.getShell().addListener(SWT.Close, e -> {
            if (mainWindow != null && window.confirmClose(false)) {  // not at closeAll (Exit asked already)
                e.doit = false;
                return;
            }
            openers.remove(windowOpener);
            if (window == mainWindow && !openers.isEmpty()) {
                opener = openers.get(0);
                mainWindow = opener.window;
            } else if (window == mainWindow) {
                saveState();
                Resolver.asyncExec(services.getShutdownHandler());
            }
        });
        window.open();
        return windowOpener;
    }

    private void chooseSsh(@NotNull WindowContext context, @NotNull MainWindow window) {
        if (!services.getAppStates().getAppSettings().getSshSettings().isEnabled()) {
            SshSessionFactory.setInstance(new ConnectorSessionFactory(context.getNotifications(), new CertificateStore(window.getShell())));
            if (SystemReader.getInstance().getenv("GIT_SSH") != null) {
                setGitSsh(null);  // else JGit's transports run that program (its external session) past the built-in client
            }
        } else if (SystemReader.getInstance().getenv("GIT_SSH") == null) {
            // the system SSH: JGit runs the ssh program itself (its external session, as with GIT_SSH=ssh)
            setGitSsh("ssh");
            SshSessionFactory.setInstance(null);  // JGit's own again: Clone and the background take the built-in client else
        }
    }

    // GIT_SSH as JGit reads it: the ssh program of its external session, null for the session factory's client
    private static void setGitSsh(@Nullable String program) {
        SystemReader.setInstance(new SystemReader.Delegate(SystemReader.getInstance()) {
            @Override
            public String getenv(String variable) {
                return "GIT_SSH".equals(variable) ? program : super.getenv(variable);
            }
        });
    }

    // Saves the application's state; the repositories open in the project views are reopened at the next start.
    public void saveState() {
        Set<Repository2> open = new LinkedHashSet<>();
        for (Tab tab : TabModel.APPLICATION.getTabs()) {
            if (tab instanceof ProjectBase && !((ProjectBase)tab).isDisposed()) {
                Set<Repository2> shown = ((ProjectBase)tab).getPanel().getRepositories();
                Set<java.io.File> directories = new java.util.HashSet<>();
                shown.forEach(repository -> directories.add(repository.getFile()));
                for (Repository2 repository : shown) {
                    // a submodule listed beside its parent (ProjectView.addNested) comes back with the parent, not opened itself
                    if (directories.stream().noneMatch(parent -> !parent.equals(repository.getFile()) && repository.getFile().toPath().startsWith(parent.toPath()))) {
                        open.add(repository);
                    }
                }
            }
        }
        if (services.getAppStates().getAppSettings().getRefreshPolicy().isAutoRefresh()) {
            open.addAll(services.getAppStates().getRepositoryManager().drainReopenAtStartup());  // the start's reopen not done (No DVCS Configured)
        }
        services.getAppStates().getRepositoryManager().setReopenAtStartup(open);
        services.getAppStates().save();
        services.getPropertiesStore().save();  // the views' options and column widths (norterex.properties)
    }

    // Opens the main window with the given repository (or URL); without one it reopens the repositories of the
    // last run. Not on the UI thread.
    public void openMainWindow(@Nullable String repositoryPathOrUrl) {
        if (repositoryPathOrUrl != null) {
            services.getAppStates().getRepositoryManager().drainReopenAtStartup();  // a start with a target reopens none of them
        }
        getOpener().openStartupTarget(repositoryPathOrUrl);
    }

    // Opens the target another instance handed over (--open) and brings the window showing it to the front, as
    // RepoOpener.openTarget sets out for a second instance's path. Not on the UI thread.
    public void openTarget(@Nullable String target) {
        getOpener().openTarget(target);
    }

    public void showMainWindow() {
        getOpener();
        services.getUiContext().getDisplay().syncExec(() -> mainWindow.show());
    }

    // Opens the log, blame or DeepGit view of the command for the path; false if it could not be shown (callers
    // then just open the main window). Not on the UI thread.
    public boolean performCommand(@NotNull String path, @NotNull StartupCommand command, @NotNull ProgressListener progress) {
        if (command.getType() == StartupCommandType.project) {
            return false;
        }
        return getOpener().openView(path, new OpenArgs(command.getType(), command.getCommit()), progress);
    }
}
