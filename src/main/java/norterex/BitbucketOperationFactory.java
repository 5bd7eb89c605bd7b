package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Creates the Bitbucket Server operations on comments (add, edit, reply, delete) and pull requests (reject, retract);
// each opens the server repository's API with the account configured for it when it runs.
public final class BitbucketOperationFactory implements PullRequestOperationFactory {
    // the work done with the API of the server repository
    private interface ServiceWork {
        void run(@NotNull BitbucketPullRequestService service);
    }

    private final HostingServices context;
    private final BitbucketPullRequestPlugin plugin;

    public BitbucketOperationFactory(@NotNull HostingServices context, @NotNull BitbucketPullRequestPlugin plugin) {
        this.context = context;
        this.plugin = plugin;
    }

    @NotNull
    private PullRequestMerger withService(@NotNull ServiceWork work) {
        return new PullRequestMerger() {
            @Override
            public void performOperation(@NotNull ConnectionSettings settings, @NotNull RepositoryHandle repository, @NotNull ClientSession session,
                                         @NotNull ToolContextArg toolContext, @NotNull ToolListenerArg listener, @NotNull ItemConsumer consumer,
                                         @NotNull ProgressListener progress, @NotNull CancellationToken cancel, @NotNull CertificateStore window) {
                try {
                    work.run((BitbucketPullRequestService) RepositoryApiFactory.createApi(true, context, settings, (BitbucketRepoId) repository, window).getApi());
                } catch (CancelledException e) {
                    // the user did not give the credentials: nothing is changed
                }
            }
        };
    }

    // a comment on a line (index) of a file of the pull request the commit belongs to
    @Override
    public PullRequestMerger createPullRequestOperation(@NotNull GitObjectId commit, int index, @NotNull RepoPath path, @NotNull String text,
                                                        @NotNull ConnectionSettings settings, @NotNull RepositoryHandle repository,
                                                        @NotNull HostingServices repositoryContext, @NotNull PullRequestOptions options,
                                                        @NotNull CertificateStore window) {
        return withService(service -> {
            PullRequestNode pullRequest = plugin.findByKey(commit);
            if (pullRequest == null) {
                throw new ApiException3("Can't add comment to normal commit.", "You have to fetch a pull request first, select the resulting merge commit and add comments there.");
            }
            service.addInlineComment(text, path, index, pullRequest.getPullRequest());
        });
    }

    // changes the text of a comment
    @Override
    public PullRequestMerger createRepositoryOperation(@NotNull HostingComment comment, @NotNull String text, @NotNull ConnectionSettings settings,
                                                       @NotNull RepositoryHandle repository, @NotNull PullRequestOptions options, @NotNull CertificateStore window) {
        return withService(service -> service.updateComment((ActivityItem2) comment, text));
    }

    // replies to a comment
    @Override
    public PullRequestMerger createRemoteOperation(@NotNull HostingComment comment, @NotNull String text, @NotNull ConnectionSettings settings,
                                                   @NotNull RepositoryHandle repository, @NotNull PullRequestOptions options, @NotNull CertificateStore window) {
        return withService(service -> service.addReplyComment((ActivityItem2) comment, text));
    }

    // deletes a comment
    @Override
    public PullRequestMerger createBranchOperation(@NotNull HostingComment comment, @NotNull ConnectionSettings settings, @NotNull RepositoryHandle repository,
                                                   @NotNull PullRequestOptions options, @NotNull CertificateStore window) {
        return withService(service -> service.deleteComment((ActivityItem2) comment));
    }

    // rejects (declines) an incoming pull request
    @Override
    public PullRequestMerger createForkOperation(@NotNull AbstractEntry entry, @Nullable String message, @NotNull ConnectionSettings settings,
                                                 @NotNull PullRequestOptions options, @NotNull HostingServices repositoryContext, @NotNull CertificateStore window) {
        return withService(service -> decline(service, ((PullRequestNode) entry).getPullRequest(), message));
    }

    // retracts an own pull request: on Bitbucket Server it is declined as well
    @Override
    public PullRequestMerger createIncomingOperation(@NotNull AbstractEntry entry, @Nullable String message, @NotNull ConnectionSettings settings,
                                                     @NotNull PullRequestOptions options, @NotNull HostingServices repositoryContext, @NotNull CertificateStore window) {
        return withService(service -> decline(service, ((PullRequestNode) entry).getPullRequest(), message));
    }

    // the decline takes no message: the comment typed in the dialog goes to the pull request's comments first
    private static void decline(@NotNull BitbucketPullRequestService service, @NotNull ChangeInfo pullRequest, @Nullable String message) {
        if (message != null && !message.trim().isEmpty()) {
            service.addInlineComment(message, null, null, pullRequest);
        }
        service.declinePullRequest(pullRequest);
    }
}
