package norterex;

import org.eclipse.jgit.lib.ConfigConstants;
import org.eclipse.jgit.transport.CredentialsProvider;
import org.jetbrains.annotations.NotNull;

// Fetches from all remotes of the selected repository; what a remote deleted goes as fetch.prune and remote.*.prune say, as
// with git fetch.
public final class FetchAction extends GitSelectionAction {
    private final CredentialsProvider credentials;

    public FetchAction(@NotNull FetchRemoteAction remoteFetch, @NotNull FetchMoreAction fetchMore, @NotNull RepositoryContextAdapter repository, @NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull FilesViewContext context, @NotNull FileTreeModel treeModel, @NotNull CredentialsProvider credentials, @NotNull ProcessSettings processSettings, @NotNull RepositoryContextAdapter remotes, Object fetchPreferences, Object remoteState, @NotNull TaskRunner runner) {
        super(files, host);
        this.credentials = credentials;
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        runGit("Fetch", git -> {
            org.eclipse.jgit.api.errors.GitAPIException failed = null;  // a remote that fails leaves the others fetched, as git fetch --all
            String failures = null;  // each named, as git fetch --all names each remote it could not fetch
            for (String remote : git.getRepository().getConfig().getSubsections(ConfigConstants.CONFIG_REMOTE_SECTION)) {
                if (git.getRepository().getConfig().getBoolean(ConfigConstants.CONFIG_REMOTE_SECTION, remote, "skipFetchAll", false)) {
                    continue;  // as git fetch --all skips it
                }
                try {
                    // a remote without fetch refspecs (a push mirror) fetches its HEAD into FETCH_HEAD, as with git fetch --all (JGit said "Nothing to fetch.")
                    boolean none = git.getRepository().getConfig().getStringList(ConfigConstants.CONFIG_REMOTE_SECTION, remote, "fetch").length == 0;
                    log((none ? git.fetch().setRefSpecs(new org.eclipse.jgit.transport.RefSpec(org.eclipse.jgit.lib.Constants.HEAD)) : git.fetch()).setRemote(remote).setCredentialsProvider(credentials).call());
                } catch (org.eclipse.jgit.api.errors.GitAPIException e) {
                    log(remote + ": " + e.getMessage());
                    failed = e;
                    failures = failures == null ? e.getMessage() : failures + "\n" + e.getMessage();
                }
            }
            if (failed != null && failures.equals(failed.getMessage())) {
                throw failed;  // one: with JGit's reason
            } else if (failed != null) {
                throw new java.io.IOException(failures, failed);
            }
        });
    }
}
