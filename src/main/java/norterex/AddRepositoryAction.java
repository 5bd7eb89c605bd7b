package norterex;

import java.io.File;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.RepositoryCache;
import org.eclipse.jgit.util.FS;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

// Adds a local repository to the window: the chosen directory is opened, or initialized as a new repository
// when it is none yet.
public final class AddRepositoryAction extends MenuBuilder {
    private final RepositoryPanel panel;
    private final RepoOpener opener;

    public AddRepositoryAction(@NotNull RepositoryPanel panel, @NotNull CommitSelectionModel files, @NotNull RepoOpener opener) {
        this.panel = panel;
        this.opener = opener;
    }

    @Override
    protected void perform() {
        CertificateStore window = panel.getRepoLocation();
        Shell shell = window.getShell();
        DirectoryDialog dialog = new DirectoryDialog(shell != null ? shell : new Shell());
        dialog.setText("Add or Create Repository");
        dialog.setMessage("Choose the working tree of the repository.");
        String path = dialog.open();
        if (path == null) {
            return;
        }
        File directory = new File(path);
        if (!RepositoryCache.FileKey.isGitRepository(new File(directory, ".git"), FS.DETECTED)) {
            if (!Dialogs.showConfirm("Add Repository", directory + " is no Git repository yet.", "Initialize a new repository there?", null, true, window)) {
                return;
            }
            try {
                Git.init().setDirectory(directory).call().close();
            } catch (GitAPIException e) {
                Dialogs.showError("Add Repository", "The repository could not be created.", e.getMessage(), true, window);
                return;
            }
        }
        opener.openFile(directory, true);
    }
}
