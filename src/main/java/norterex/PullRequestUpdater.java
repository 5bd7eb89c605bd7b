package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

// Changes the title, the description and the reviewers (assignees) of a Bitbucket Cloud pull request.
final class PullRequestUpdater {
    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.hosting.pullrequest");

    private final ClientSession session;
    private final RepositoryContext2 context;
    private final CertificateStore certificates;

    PullRequestUpdater(@NotNull ClientSession session, @NotNull RepositoryContext2 context, @NotNull CertificateStore certificates) {
        this.session = session;
        this.context = context;
        this.certificates = certificates;
    }

    // text: the title in its first line, the description in the lines after it; assignees: user names; editor: who edits
    public void update(@NotNull PullRequest pullRequest, @NotNull String text, @NotNull List assignees, @NotNull Tag editor) throws ApiException3 {
        RepositoryApi2 connection = BitbucketActionBase.createConnection(true, context, (ConnectionSettings) session.getEntry(),
                                                                         pullRequest.getDestination().getRepoRef(), certificates);
        int end = text.indexOf('\n');
        String title = (end < 0 ? text : text.substring(0, end)).trim();
        String description = end < 0 ? "" : text.substring(end + 1).trim();
        ((BitbucketPullRequestApi) connection.getPullRequestApi()).updatePullRequest(pullRequest, title, description, assignees);
        LOG.info("Pull request #" + pullRequest.getNumber() + " edited by " + editor.getName() + " at " + editor.getDate() + ".");
    }
}
