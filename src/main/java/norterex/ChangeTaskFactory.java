package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Creates the Bitbucket Cloud operations on comments (add, edit, reply, delete) and pull requests (reject, retract);
// each connects to Bitbucket with the account configured for the repository when it runs.
public final class ChangeTaskFactory implements PullRequestOperationFactory {
    // the work done with the Bitbucket API of the repository
    private interface ApiWork {
        void run(@NotNull BitbucketPullRequestApi api) throws ApiException3;
    }

    private final HostingServices context;
    private final BitbucketPlugin plugin;

    public ChangeTaskFactory(@NotNull HostingServices context, @NotNull BitbucketPlugin plugin) {
        this.context = context;
        this.plugin = plugin;
    }

    @NotNull
    private PullRequestMerger withApi(@NotNull ApiWork work) {
        return new BitbucketActionBase(context) {
            @Override
            protected void execute(@NotNull ConnectionSettings target, @NotNull BitbucketPullRequestApi api, @NotNull ClientSession session,
                                   @NotNull ToolContextArg toolContext, @NotNull ToolListenerArg listener, @NotNull ItemConsumer consumer,
                                   @NotNull ProgressListener progress, @NotNull CancellationToken cancellation, @NotNull CertificateStore certificates) {
                work.run(api);
            }
        };
    }

    // a comment on a line (index) of a file of the pull request the commit belongs to
    @Override
    public PullRequestMerger createPullRequestOperation(@NotNull GitObjectId commit, int index, @NotNull RepoPath path, @NotNull String text,
                                                        @NotNull ConnectionSettings settings, @NotNull RepositoryHandle repository,
                                                        @NotNull HostingServices repositoryContext, @NotNull PullRequestOptions options,
                                                        @NotNull CertificateStore window) {
        return withApi(api -> {
            PullRequest pullRequest = plugin.findForCommit(commit);
            if (pullRequest == null) {
                throw new ApiException3("Can't add comment to normal commit.", "You have to fetch a pull request first, select the resulting merge commit and add comments there.");
            }
            api.createInlineComment(text, path, index, pullRequest);
        });
    }

    // changes the text of a comment
    @Override
    public PullRequestMerger createRepositoryOperation(@NotNull HostingComment comment, @NotNull String text, @NotNull ConnectionSettings settings,
                                                       @NotNull RepositoryHandle repository, @NotNull PullRequestOptions options, @NotNull CertificateStore window) {
        return withApi(api -> api.postComment((Comment) comment, text));
    }

    // replies to a comment
    @Override
    public PullRequestMerger createRemoteOperation(@NotNull HostingComment comment, @NotNull String text, @NotNull ConnectionSettings settings,
                                                   @NotNull RepositoryHandle repository, @NotNull PullRequestOptions options, @NotNull CertificateStore window) {
        return withApi(api -> api.replyToComment((Comment) comment, text));
    }

    // deletes a comment
    @Override
    public PullRequestMerger createBranchOperation(@NotNull HostingComment comment, @NotNull ConnectionSettings settings, @NotNull RepositoryHandle repository,
                                                   @NotNull PullRequestOptions options, @NotNull CertificateStore window) {
        return withApi(api -> api.deleteComment((Comment) comment));
    }

    // rejects (declines) an incoming pull request, with the optional message
    @Override
    public PullRequestMerger createForkOperation(@NotNull AbstractEntry entry, @Nullable String message, @NotNull ConnectionSettings settings,
                                                 @NotNull PullRequestOptions options, @NotNull HostingServices repositoryContext, @NotNull CertificateStore window) {
        return withApi(api -> api.declinePullRequest((PullRequest) entry, message));
    }

    // retracts an own pull request: on Bitbucket Cloud it is declined as well
    @Override
    public PullRequestMerger createIncomingOperation(@NotNull AbstractEntry entry, @Nullable String message, @NotNull ConnectionSettings settings,
                                                     @NotNull PullRequestOptions options, @NotNull HostingServices repositoryContext, @NotNull CertificateStore window) {
        return withApi(api -> api.declinePullRequest((PullRequest) entry, message));
    }
}
