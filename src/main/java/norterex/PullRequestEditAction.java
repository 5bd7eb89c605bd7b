package norterex;

import org.jetbrains.annotations.NotNull;

// Fetches a pull request into the local repository: its source and target commits are fetched and a merge commit,
// on the pull request's local branch, shows what the pull request changes (see PullRequestMerge).
public final class PullRequestEditAction extends MenuBuilder {
    private final AbstractEntry entry;
    private final ConnectionSettings settings;
    private final OperationService queue;
    private final CommentFilter filter;

    public PullRequestEditAction(@NotNull AbstractEntry entry, @NotNull ConnectionSettings settings, @NotNull OperationService queue, @NotNull CommentFilter filter) {
        this.entry = entry;
        this.settings = settings;
        this.queue = queue;
        this.filter = filter;
        setTitle(MenuLabels.of("Fetch Pull Request"));
    }

    @Override
    protected void execute() {
        PullRequestMerger fetch = new PullRequestMerger() {
            @Override
            public void performOperation(@NotNull ConnectionSettings target, @NotNull RepositoryHandle repository, @NotNull ClientSession session,
                                         @NotNull ToolContextArg toolContext, @NotNull ToolListenerArg listener, @NotNull ItemConsumer consumer,
                                         @NotNull ProgressListener progress, @NotNull CancellationToken cancel, @NotNull CertificateStore window) {
                PullRequestMerge.mergePullRequest(entry.getItem(), session, toolContext, progress);
            }
        };
        queue.getRunner().execute(new PullRequestOperation(settings, entry.getRepositoryHandle(), fetch, filter, queue.getStore()),
                                  new Operation("Fetch Pull Request"));
    }
}
