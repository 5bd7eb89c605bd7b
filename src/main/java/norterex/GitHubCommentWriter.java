package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Creates the GitHub operations of the log on comments (add, edit, reply, delete) and pull requests (reject, retract);
// each opens the repository's API with the GitHub account configured for it when it runs.
public final class GitHubCommentWriter implements PullRequestOperationFactory {
    // the work done with the API of the repository
    private interface ServiceWork {
        void run(@NotNull PullRequestCommentService service) throws IOException;
    }

    private final GitHubProvider plugin;
    private final HostingServices context;

    public GitHubCommentWriter(@NotNull GitHubProvider plugin, @NotNull HostingServices context) {
        this.plugin = plugin;
        this.context = context;
    }

    @NotNull
    private PullRequestMerger withService(@NotNull ServiceWork work) {
        return new PullRequestMerger() {
            @Override
            public void performOperation(@NotNull ConnectionSettings settings, @NotNull RepositoryHandle repository, @NotNull ClientSession session,
                                         @NotNull ToolContextArg toolContext, @NotNull ToolListenerArg listener, @NotNull ItemConsumer consumer,
                                         @NotNull ProgressListener progress, @NotNull CancellationToken cancel, @NotNull CertificateStore window) throws IOException {
                try {
                    work.run((PullRequestCommentService) AbstractGitHubCommand.createClient(true, context, settings, (RepositoryId) repository, window).getFirst());
                } catch (UserCancelledException e) {
                    // the user did not give the credentials: nothing is changed
                }
            }
        };
    }

    // a comment on a line (index, from 0) of a file of the commit, at its position in the commit's patch
    @Override
    public PullRequestMerger createPullRequestOperation(@NotNull GitObjectId commit, int index, @NotNull RepoPath path, @NotNull String text,
                                                        @NotNull ConnectionSettings settings, @NotNull RepositoryHandle repository,
                                                        @NotNull HostingServices repositoryContext, @NotNull PullRequestOptions options,
                                                        @NotNull CertificateStore window) {
        return new PullRequestCommenter(plugin, context, commit, index, path, text);
    }

    // changes the text of a comment
    @Override
    public PullRequestMerger createRepositoryOperation(@NotNull HostingComment comment, @NotNull String text, @NotNull ConnectionSettings settings,
                                                       @NotNull RepositoryHandle repository, @NotNull PullRequestOptions options, @NotNull CertificateStore window) {
        return withService(service -> service.editComment((ActivityItem) comment, text));
    }

    // replies to a comment
    @Override
    public PullRequestMerger createRemoteOperation(@NotNull HostingComment comment, @NotNull String text, @NotNull ConnectionSettings settings,
                                                   @NotNull RepositoryHandle repository, @NotNull PullRequestOptions options, @NotNull CertificateStore window) {
        return withService(service -> {
            try {
                service.reply((ActivityItem) comment, text);
            } catch (AbortException e) {
                // cancelled before it was sent
            }
        });
    }

    // deletes a comment
    @Override
    public PullRequestMerger createBranchOperation(@NotNull HostingComment comment, @NotNull ConnectionSettings settings, @NotNull RepositoryHandle repository,
                                                   @NotNull PullRequestOptions options, @NotNull CertificateStore window) {
        return withService(service -> service.deleteComment((ActivityItem) comment));
    }

    // rejects an incoming pull request: it is closed
    @Override
    public PullRequestMerger createForkOperation(@NotNull AbstractEntry entry, @Nullable String message, @NotNull ConnectionSettings settings,
                                                 @NotNull PullRequestOptions options, @NotNull HostingServices repositoryContext, @NotNull CertificateStore window) {
        return withService(service -> close(service, (PullRequestQuery) entry, message, false));
    }

    // retracts an own pull request: it is closed and its branch deleted
    @Override
    public PullRequestMerger createIncomingOperation(@NotNull AbstractEntry entry, @Nullable String message, @NotNull ConnectionSettings settings,
                                                     @NotNull PullRequestOptions options, @NotNull HostingServices repositoryContext, @NotNull CertificateStore window) {
        return withService(service -> close(service, (PullRequestQuery) entry, message, true));
    }

    // the comment typed in the dialog goes to the pull request's conversation first, as GitHub's "Close with comment"
    private static void close(@NotNull PullRequestCommentService service, @NotNull PullRequestQuery entry, @Nullable String message,
                              boolean deleteBranch) throws IOException {
        if (message != null && !message.trim().isEmpty()) {
            service.forRepository(service.getBaseRepository(entry.getFilter())).commentOnPullRequest(entry.getFilter(), message);
        }
        service.closePullRequest(entry.getFilter(), deleteBranch);
    }
}
