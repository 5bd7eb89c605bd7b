package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Adds a comment to the pull request of a commit of a Bitbucket Server repository (at a line of a file, if a file is
// given), with the account configured for the repository's server, as BitbucketCommentAction on Bitbucket Cloud.
public final class NewComment implements PullRequestMerger {
    private final GitObjectId commit;
    @Nullable
    private final RepoPath file;
    private final String text;
    private final int lineIndex;
    private final BitbucketPullRequestPlugin provider;
    private final HostingServices repositoryContext;

    // provider: the Bitbucket Server provider the repository belongs to
    public NewComment(@NotNull GitObjectId commit, @Nullable RepoPath file, @NotNull String text, int lineIndex,
                      @NotNull BitbucketPullRequestPlugin provider, @NotNull HostingServices repositoryContext) {
        this.commit = commit;
        this.file = file;
        this.text = text;
        this.lineIndex = lineIndex;
        this.provider = provider;
        this.repositoryContext = repositoryContext;
    }

    @Override
    public void performOperation(@NotNull ConnectionSettings settings, @NotNull RepositoryHandle repository, @NotNull ClientSession session,
                                 @NotNull ToolContextArg context, @NotNull ToolListenerArg listener, @NotNull ItemConsumer consumer,
                                 @NotNull ProgressListener progress, @NotNull CancellationToken cancel, @NotNull CertificateStore window) {
        BitbucketPullRequestService service;
        try {
            service = (BitbucketPullRequestService) RepositoryApiFactory.createApi(true, repositoryContext, settings, (BitbucketRepoId) repository, window).getApi();
        } catch (CancelledException e) {
            return;
        }
        service.addInlineComment(text, file, lineIndex, provider.findByKey(commit).getPullRequest());  // a pull request's commit, as Add Comment is offered
    }
}
