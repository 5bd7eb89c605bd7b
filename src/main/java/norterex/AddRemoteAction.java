package norterex;

import java.net.URISyntaxException;

import org.eclipse.jgit.transport.CredentialsProvider;
import org.eclipse.jgit.transport.URIish;
import org.jetbrains.annotations.NotNull;

// Adds a remote (name and URL) to the selected repository and fetches from it.
public final class AddRemoteAction extends GitSelectionAction {
    private final CredentialsProvider credentials;

    public AddRemoteAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull CredentialsProvider credentials, @NotNull ProcessSettings processSettings, @NotNull TaskRunner runner) {
        super(files, host);
        this.credentials = credentials;
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String url = askText("Add Remote", "Enter the URL of the remote repository.", null);
        if (url == null) {
            return;
        }
        URIish uri;
        try {
            uri = new URIish(url);
        } catch (URISyntaxException e) {
            Dialogs.showError("Add Remote", "Invalid URL: " + url, e.getMessage(), true, getWindow());
            return;
        }
        String name = askText("Add Remote", "Enter the name of the remote.", "origin");
        if (name == null) {
            return;
        }
        runGit("Add Remote", git -> {
            if (git.getRepository().getRemoteNames().contains(name)) {
                throw new java.io.IOException("The remote '" + name + "' already exists.");
            }
            git.remoteAdd().setName(name).setUri(uri).call();
            log(git.fetch().setRemote(name).setCredentialsProvider(credentials).call());
        });
    }
}
