package norterex;

import java.io.File;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Initializes a new Git repository in a directory (JGit) and refreshes the view that shows it.
public final class GitInitCommand implements Runnable {
    private final File directory;
    private final String initialBranch;
    private final ClientGlobals globals;
    private final ProjectView view;

    // initialBranch: the name of the first branch, null for JGit's default
    public GitInitCommand(@NotNull File directory, @Nullable String initialBranch, @NotNull ClientGlobals globals,
                          @NotNull ProjectView view) {
        this.directory = directory;
        this.initialBranch = initialBranch;
        this.globals = globals;
        this.view = view;
    }

    @Override
    public void run() {
        try {
            Git.init().setDirectory(directory).setInitialBranch(initialBranch).call().close();
            // its directory is a repository now: the view lists it and shows its files (as after a clone)
            Resolver.asyncExec(view instanceof RepositoryPanel ? () -> ((RepositoryPanel)view).getProject().addRepositories(
                    java.util.Collections.singleton(((RepositoryPanel)view).getProject().getManager().findRepository(directory)), false) : view::refresh);
            if (view instanceof RepositoryPanel) {  // and the Repositories tree its branch (read while it was no repository yet)
                Resolver.asyncExec(() -> ((RepositoryPanel)view).fileTable.statuses.getStatus(directory, true));
            }
        } catch (GitAPIException e) {
            CertificateStore window = globals.getWindow();
            Resolver.asyncExec(() -> Dialogs.showError("Init", "The repository " + directory + " could not be created.",
                    e.getMessage(), true, window != null ? window : new CertificateStore(null)));
        }
    }
}
