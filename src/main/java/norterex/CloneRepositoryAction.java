package norterex;

import java.io.File;
import java.util.Collections;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.transport.SshTransport;
import org.eclipse.swt.widgets.Display;
import com.miratra.dvcs.transport.ssh.ConnectorSessionFactory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Clones a remote repository into a new directory and adds it to the window; showMessage(url) starts it with a
// given URL (e.g. one passed on the command line).
public final class CloneRepositoryAction extends MenuBuilder implements MessageTarget {
    private final RepositoryPanel panel;

    public CloneRepositoryAction(@NotNull RepositoryPanel panel, @NotNull CommitSelectionModel files, Object cloneSupport) {
        this.panel = panel;
    }

    @Override
    protected void perform() {
        clone(null);
    }

    @Override
    public void showMessage(String url) {
        clone(url);
    }

    // clones with JGit; ssh:// URLs go through the built-in SSH client; branch null: the remote's default branch
    static void cloneInto(@NotNull String url, @NotNull File directory, @NotNull ConnectorSessionFactory ssh, boolean submodules,
                          @Nullable String branch) throws GitAPIException {
        Git.cloneRepository().setURI(url).setDirectory(directory).setCloneSubmodules(submodules).setBranch(branch)
                .setTransportConfigCallback(transport -> {
                    if (transport instanceof SshTransport) {
                        ((SshTransport) transport).setSshSessionFactory(ssh);
                    }
                }).call().close();
    }

    private void clone(@Nullable String initialUrl) {
        CertificateStore window = panel.getRepoLocation();
        String url = GitSelectionAction.askText(window, "Clone", "Enter the URL of the repository to clone.", initialUrl);
        if (url == null) {
            return;
        }
        String name = url.replaceAll("/+$", "").replaceAll("\\.git$", "");
        name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf(':')) + 1);
        String path = GitSelectionAction.askText(window, "Clone", "Enter the directory to clone into.",
                new File(System.getProperty("user.home"), name).getAbsolutePath());
        if (path == null) {
            return;
        }
        File directory = new File(path);
        Display display = Display.getCurrent();
        WindowContext context = panel.getProject().getContext();
        MasterPasswordOwners.setStore(context.getWorkspace().getPasswordStore());
        ConnectorSessionFactory ssh = new ConnectorSessionFactory(context.getNotifications(), window);
        Thread thread = new Thread(() -> {
            try {
                cloneInto(url, directory, ssh, false, null);
                display.asyncExec(() -> {
                    ProjectBase project = panel.getProject();
                    project.openRepositories(Collections.singleton(project.getManager().getOrAddRepository(directory, true, null)), false);
                });
            } catch (GitAPIException e) {
                display.asyncExec(() -> Dialogs.showError("Clone", "Cloning " + url + " failed.", e.getMessage(), true, window));
            }
        }, "Clone " + url);
        thread.setDaemon(true);
        thread.start();
    }
}
