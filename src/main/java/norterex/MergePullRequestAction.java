/*
 * Asks for confirmation, then queues a merge of the pull request on the server through the
 * Bitbucket API, using a fixed message. Declining returns without queueing anything. The merge
 * runs as a PullRequestOperation on the queue's runner, against the destination repository handle,
 * with the settings and comment filter given at construction.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// Merges a Bitbucket Cloud pull request on the server (after confirmation), with Bitbucket's usual merge message.
public final class MergePullRequestAction extends MenuBuilder {
    private final PullRequest pullRequest;
    private final ConnectionSettings settings;
    private final JobQueue queue;
    private final CommentFilter filter;

    public MergePullRequestAction(@NotNull PullRequest pullRequest, @NotNull ConnectionSettings settings, @NotNull JobQueue queue, @NotNull CommentFilter filter) {
        this.pullRequest = pullRequest;
        this.settings = settings;
        this.queue = queue;
        this.filter = filter;
        setTitle(MenuLabels.of(PullRequestTexts.mergePullRequestTitle()));
    }

    @Override
    protected void execute() {
        String source = pullRequest.getSource().getBranch().getShortName();
        if (!Dialogs.showConfirm(PullRequestTexts.mergePullRequestTitle(), "Merge pull request #" + pullRequest.getId() + " on the server?",
                                 pullRequest.getTitle(), PullRequestTexts.mergeLabel(), true, queue.getStore())) {
            return;
        }
        // The short source branch name is used, so source feature/x with id 42 gives "Merged in
        // feature/x (pull request #42)".
        String message = "Merged in " + source + " (pull request #" + pullRequest.getId() + ")";
        // The message is built before the anonymous action, so the queued call captures a fixed
        // text.
        BitbucketActionBase merge = new BitbucketActionBase(queue.getContext()) {
            @Override
            protected void execute(@NotNull ConnectionSettings target, @NotNull BitbucketPullRequestApi api, @NotNull ClientSession session,
                                   @NotNull ToolContextArg toolContext, @NotNull ToolListenerArg listener, @NotNull ItemConsumer consumer,
                                   @NotNull ProgressListener progress, @NotNull CancellationToken cancellation, @NotNull CertificateStore certificates) {
                api.mergePullRequest(pullRequest, message);
            }
        };
        queue.getRunner().execute(new PullRequestOperation(settings, pullRequest.getDestination().getRepositoryHandle(), merge, filter, queue.getStore()),
                                  new Operation("Merge Pull Request"));
    }
}
