/*
 * Collects the selected repository's remote names, asks for a new remote in the dialog, and checks
 * its URL on the UI thread. Only then does it run the Git work: an optional ls-remote check,
 * adding the remote, then a fetch whose result is logged.
 */
package norterex;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.transport.URIish;
import org.jetbrains.annotations.NotNull;

// Adds a remote (name and URL, asked in the AddRemoteDialog) to the selected repository, verifies the
// connection if asked to, and fetches from it.
public final class AddRemoteAction extends GitSelectionAction {
    private final com.miratra.norterex.AppServices services;
    private final ProcessSettings processSettings;

    public AddRemoteAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull com.miratra.norterex.AppServices services, @NotNull ProcessSettings processSettings, @NotNull TaskRunner runner) {
        super(files, host);
        this.services = services;
        this.processSettings = processSettings;
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        // The existing names go to the dialog; "origin" is proposed only when the repository has
        // no remote yet.
        Set<String> names = new HashSet<>();
        try (Git git = RepoContext2.openGit(getWorkTree())) {
            names.addAll(git.getRepository().getRemoteNames());
        } catch (IOException e) {
            // The dialog is never opened if the repository can't be read.
            Dialogs.showError("Add Remote", "The repository could not be opened.", e.getMessage(), true, getWindow());
            return;
        }
        AddRemoteDialog dialog = new AddRemoteDialog(names.isEmpty() ? "origin" : null, null, names, getWorkTree(), new HostSettings(), services, processSettings, getWindow());
        dialog.setTitle("Add Remote");
        if (dialog.open() != BaseDialog.OK) {
            return;
        }
        String name = dialog.getRemoteName();
        URIish uri;
        try {
            // An invalid URL is reported here, before any Git work, so no remote has been added.
            uri = new URIish(dialog.getRemoteUrl());
        } catch (URISyntaxException e) {
            Dialogs.showError("Add Remote", "Invalid URL: " + dialog.getRemoteUrl(), e.getMessage(), true, getWindow());
            return;
        }
        // Read from the dialog now, since the lambda runs later in runGit.
        boolean verify = dialog.isVerifyConnection();
        runGit("Add Remote", git -> {
            if (verify) {
                // the URL rewritten by url.*.insteadOf, as git ls-remote and the later fetch take it (JGit's rewrites only a remote's)
                org.eclipse.jgit.lib.Config rewrite = new org.eclipse.jgit.lib.Config(git.getRepository().getConfig());
                // Set only on the in-memory copy layered over the repository's config, so nothing
                // is saved if the check fails.
                rewrite.setString("remote", name, "url", uri.toPrivateString());
                try {
                    // A failing ls-remote throws, so remoteAdd below never runs and no remote is
                    // left behind.
                    git.lsRemote().setRemote(new org.eclipse.jgit.transport.RemoteConfig(rewrite, name).getURIs().get(0).toPrivateString()).setCredentialsProvider(services.getCredentialsProvider()).call();
                } catch (URISyntaxException e) {
                    throw new IOException(e.getMessage(), e);
                }
            }
            git.remoteAdd().setName(name).setUri(uri).call();
            // Runs after the remote is saved, so a failing fetch leaves the new remote in place.
            log(git.fetch().setRemote(name).setCredentialsProvider(services.getCredentialsProvider()).call());
        });
    }
}
