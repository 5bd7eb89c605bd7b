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
        String proposal = "origin";
        try (org.eclipse.jgit.api.Git git = RepoContext2.openGit(getWorkTree())) {  // as git fetch: the branch's remote, else the only one
            java.util.Set<String> remotes = git.getRepository().getConfig().getSubsections("remote");
            String tracked = git.getRepository().getConfig().getString("branch", git.getRepository().getBranch(), "remote");
            proposal = tracked != null ? tracked : remotes.size() == 1 ? remotes.iterator().next() : proposal;
        } catch (java.io.IOException e) {
            // origin
        }
        String remote = askText("Fetch", "Enter the remote to fetch from.", proposal);
        if (remote == null) {
            return;
        }
        runGit("Fetch", git -> log(git.fetch().setRemote(remote).setCredentialsProvider(credentials).call()));
    }
}
