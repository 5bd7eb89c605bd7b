package norterex;

import java.io.File;

import org.eclipse.jgit.api.errors.GitAPIException;
import com.miratra.dvcs.transport.ssh.ConnectorSessionFactory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Clones a Git repository into the directory already opened in the repository window (as CloneRepositoryAction
// does: JGit, ssh:// through the built-in SSH client), then shows it in the window.
final class RepositoryOpenRequest implements ToolCommand {
    private final String url;
    @Nullable
    private final BranchRef2 remoteRef;
    private final CloneOptions options;
    private final File file;
    private final RepositoryPanel panel;
    private final ConnectorSessionFactory ssh;

    RepositoryOpenRequest(@NotNull CloneSource source, boolean keepOpen, boolean force, int flags, @Nullable BranchRef2 localRef,
                          @Nullable BranchRef2 remoteRef, @NotNull CloneOptions options, @NotNull File file,
                          @NotNull RepositoryPanel panel, @NotNull CloneContext host, @NotNull TaskRunner runner) {
        CloneUrl location = source.getLocation();
        this.url = location != null ? location.toString() : source.getRemoteSource().getLocation();
        this.remoteRef = remoteRef;
        this.options = options;
        this.file = file;
        this.panel = panel;
        WindowContext context = panel.getProject().getContext();
        MasterPasswordOwners.setStore(context.getWorkspace().getPasswordStore());
        this.ssh = new ConnectorSessionFactory(context.getNotifications(), panel.getRepoLocation());
    }

    @Nullable
    @Override
    public EdtTask run(@NotNull ProgressListener progress, @NotNull CancellationToken token) {
        progress.setText("Cloning " + url);
        try {
            CloneRepositoryAction.cloneInto(url, file, ssh, options.isSubmodules(),
                    remoteRef != null && !remoteRef.getShortName().isEmpty() ? remoteRef.getShortName() : null);
        } catch (GitAPIException | RuntimeException e) {  // JGit refuses a directory that is a file unchecked
            // JGit's reason is its cause's ("Invalid remote: origin" of a URL with no repository: "...: not found."), as git names it
            String reason = e.getCause() == null || e.getCause().getMessage() == null || String.valueOf(e.getMessage()).contains(e.getCause().getMessage())
                    ? e.getMessage() : e.getMessage() + "\n" + e.getCause().getMessage();
            return window -> {
                // finishClone registered and opened the directory before the clone: no repository came of it
                RepositoryManager manager = panel.getProject().getManager();
                Repository2 repository = manager.findRepository(file);
                if (repository != null && !new File(file, ".git").exists()) {
                    manager.removeRepository(repository);
                } else if (repository != null) {  // it failed after its checkout (a submodule): the clone stays, as git leaves it
                    panel.getProject().addRepositories(java.util.Collections.singleton(repository), true);
                }
                Dialogs.showError(ClonePageTexts.getTitle(), "Cloning " + url + " failed.", reason, true, window);
            };
        }
        // its directory is a repository now: the view lists it (with the submodules cloned) and shows its files, the Repositories tree its branch
        return window -> {
            Repository2 cloned = panel.getProject().getManager().findRepository(file);
            if (cloned == null) {  // removed (Remove) while it was cloned: it stays removed
                return;
            }
            panel.getProject().addRepositories(java.util.Collections.singleton(cloned), true);
            panel.fileTable.statuses.getStatus(file, true);
        };
    }
}
