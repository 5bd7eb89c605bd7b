/*
 * Runs "hg init" synchronously on the calling thread, then posts the outcome to the UI thread: on
 * success the view is refreshed, and on failure an error dialog opens in the panel's window.
 */
package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// Initializes a new Mercurial repository in a directory (hg init) and refreshes the view that shows it.
public final class HgInitCommand implements Runnable {
    private final File directory;
    private final ProjectView view;
    private final HgRepositoryPanel panel;
    private final HgContext context;

    public HgInitCommand(@NotNull File directory, @NotNull ProjectView view, @NotNull HgRepositoryPanel panel,
                         @NotNull HgContext context) {
        this.directory = directory;
        this.view = view;
        this.panel = panel;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            // The process uses directory as its working directory, so the directory must already
            // exist or the process cannot start. The absolute path is also passed as the init
            // target. NEVER means this command cannot be cancelled.
            new HgRunner(context.getHgExecutable()).run(directory, List.of("init", directory.getAbsolutePath()), CancellationToken.NEVER);
            Resolver.asyncExec(view::refresh);
        } catch (CancelledException | ApiException3 e) {
            Resolver.asyncExec(() -> Dialogs.showError("Init", "The repository " + directory + " could not be created.",
                    e.getMessage(), true, panel.getRepoLocation()));
        }
    }
}
