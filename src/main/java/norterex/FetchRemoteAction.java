/*
 * Asks for a remote, defaulting to origin, and fetches from it with JGit using the injected
 * credentials provider, logging the fetch result.
 */
package norterex;

import org.eclipse.jgit.transport.CredentialsProvider;
import org.jetbrains.annotations.NotNull;

// Fetches the branches and tags of one remote of the selected repository.
public final class FetchRemoteAction extends GitSelectionAction {
    private final CredentialsProvider credentials;

    public FetchRemoteAction(@NotNull RepositoryContextAdapter repository, @NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull FilesViewContext context, @NotNull FileTreeModel treeModel, @NotNull CredentialsProvider credentials, @NotNull ProcessSettings processSettings, @NotNull RepositoryContextAdapter remotes, Object fetchPreferences, Object remoteState, @NotNull TaskRunner runner) {
        super(files, host);
        this.credentials = credentials;
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String remote = askText("Fetch", "Enter the remote to fetch from.", "origin");
        // A null answer ends the action without fetching anything.
        if (remote == null) {
            return;
        }
        // The name is passed as typed; JGit's setRemote takes either a configured remote name or a
        // URI.
        runGit("Fetch", git -> log(git.fetch().setRemote(remote).setCredentialsProvider(credentials).call()));
    }
}
