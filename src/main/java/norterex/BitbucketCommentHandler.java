package norterex;

import org.jetbrains.annotations.NotNull;

// The pull request handler of Bitbucket: accepts target branches of remotes that belong to a configured Bitbucket account
// and opens the pull requests of the repository for them.
// (The filter and operation service are those of the provider; the window for the dialog is the service's.)
public final class BitbucketCommentHandler implements CommentHandler {
    private final HostingServices context;
    private final OperationService operations;

    public BitbucketCommentHandler(@NotNull CommentFilter filter, @NotNull HostingServices context, @NotNull OperationService operations) {
        this.context = context;
        this.operations = operations;
    }

    @Override
    public boolean accepts(@NotNull ConnectionSettings settings, @NotNull BranchRef2 local, @NotNull BranchRef2 merge) {
        BranchConfig remote = merge.getBranchConfig();  // of a local branch: the remote it tracks
        BitbucketLookup lookup = remote != null ? BitbucketActionBase.getProvider(settings, context) : null;
        BranchRef2 source = merge.isRemote() ? merge : settings.getRefCatalog().getConfiguredRef(local);  // of a local branch: the one it tracks
        String branch = remote != null && source != null && source.isRemote() ? source.getName().substring((org.eclipse.jgit.lib.Constants.R_REMOTES + remote.getName() + "/").length())
            : local.getShortName();  // its name on the remote
        if (lookup == null) {  // a Bitbucket Server's repository: the server's page of a new pull request, as the main window's Create Pull Request opens it
            StashConfigLoader server = remote != null ? RepositoryApiFactory.loadConfiguration(settings, context) : null;
            for (RepositorySetting entry : server != null ? server.getEntries() : java.util.List.<RepositorySetting>of()) {
                if (entry.getRemoteConfig().getName().equals(remote.getName())) {
                    UrlOpener.open(CreatePullRequestAction.pullRequestUrl(CreatePullRequestAction.toWebUrl(entry.getRemoteConfig().getUrl().toString()),
                                                                          java.net.URLEncoder.encode(branch, java.nio.charset.StandardCharsets.UTF_8), RepositoryApiFactory.getServerConfigs(context)));
                    return true;
                }
            }
            return false;
        }
        for (ConfigEntry entry : lookup.getEntries()) {
            if (entry.getRemoteConfig().getName().equals(remote.getName())) {
                // as the main window's Create Pull Request: the repository's pull requests, where the branch's is created
                try {
                    return BitbucketPullRequestsDialog.open(settings.getFile(), branch, remote.getName(), context, operations.getCertificateStore());
                } catch (java.io.IOException e) {
                    Dialogs.showError("Create Pull Request", "The repository could not be read.", e.getMessage(), true, operations.getCertificateStore());
                    return true;
                }
            }
        }
        return false;
    }
}
