package norterex;

import java.io.File;

import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.norterex.AppStates;
import com.miratra.norterex.ProjectLoadingTask;
import com.miratra.norterex.StartupCommand;

// Opens the main window (one per application) and shows repositories or startup commands in it.
public final class ProjectOpener {
    private final Display display;
    private final AppStates appStates;
    private final UiContext uiContext;
    private final ProcessSettings queue;
    private MainWindow mainWindow;

    public ProjectOpener(@NotNull Display display, @NotNull AppStates appStates, @NotNull UiContext uiContext, @NotNull ProcessSettings queue) {
        this.display = display;
        this.appStates = appStates;
        this.uiContext = uiContext;
        this.queue = queue;
    }

    // Closes the main window (at shutdown); on the UI thread.
    public void closeAll() {
        if (mainWindow != null && !mainWindow.isDisposed()) {
            mainWindow.getShell().close();
        }
        mainWindow = null;
    }

    private MainWindow createWindow() {
        return new MainWindow(uiContext.getDisplay(), appStates.getAppSettings().getHostingConfig());
    }

    // Opens (or brings to front) the main window, listing the given repository; any thread.
    public void openMainWindow(@Nullable String repositoryPathOrUrl) {
        display.syncExec(() -> {
            if (mainWindow == null || mainWindow.isDisposed()) {
                mainWindow = createWindow();
            }
            mainWindow.open(repositoryPathOrUrl);
            mainWindow.show();
        });
    }

    public void showMainWindow() {
        display.syncExec(() -> {
            if (mainWindow == null || mainWindow.isDisposed()) {
                mainWindow = createWindow();
                mainWindow.open(null);
            }
            mainWindow.show();
        });
    }

    // Shows the repository of the path for a log/blame/deepGit command; false if the path is
    // in no Git repository (callers then just open the main window).
    public boolean performCommand(@NotNull String path, @NotNull StartupCommand command, @NotNull ProgressListener progress) {
        progress.setText("Locating repository of " + path);
        File file = new File(path).getAbsoluteFile();
        FileRepositoryBuilder builder = new FileRepositoryBuilder().findGitDir(file.isDirectory() ? file : file.getParentFile());
        File gitDir = builder.getGitDir();
        if (gitDir == null || command.getType() == StartupCommandType.project) {
            return false;
        }
        File root = gitDir.getName().equals(".git") ? gitDir.getParentFile() : gitDir;
        progress.setText(command.getType() + " " + path);
        queue.execute(new ProjectLoadingTask(java.util.Collections.singletonList(root.getPath()), appStates.getAppSettings()));
        openMainWindow(root.getPath());
        return true;
    }
}
