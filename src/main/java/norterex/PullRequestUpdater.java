package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

// Changes the title, the description and the reviewers (assignees) of a Bitbucket Cloud pull request; of a GitHub pull
// request (one of a remote of the repository with a GitHub account) the title, the description and the assignees.
final class PullRequestUpdater {
    private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.hosting.pullrequest");

    private final ClientSession session;
    private final HostingServices context;
    private final CertificateStore certificates;

    PullRequestUpdater(@NotNull ClientSession session, @NotNull HostingServices context, @NotNull CertificateStore certificates) {
        this.session = session;
        this.context = context;
        this.certificates = certificates;
    }

    // text: the title in its first line, the description in the lines after it; assignees: user names; editor: who edits
    public void update(@NotNull PullRequest pullRequest, @NotNull String text, @NotNull List assignees, @NotNull Tag editor) throws ApiException3 {
        int end = text.indexOf('\n');
        String title = (end < 0 ? text : text.substring(0, end)).trim();
        String description = end < 0 ? "" : text.substring(end + 1).trim();
        try {
            PullRequestCommentService github = gitHub(pullRequest);
            if (github != null) {
                github.editPullRequest(pullRequest.getNumber(), title, description, assignees);
                LOG.info("Pull request #" + pullRequest.getNumber() + " of " + github.getRepository().getSlug() + " edited by " + editor.getName() + ".");
                return;
            }
        } catch (java.io.IOException e) {
            throw new ApiException3(e);
        }
        HostingConnection connection = BitbucketActionBase.createConnection(true, context, (ConnectionSettings) session.getEntry(),
                                                                         pullRequest.getDestination().getRepoRef(), certificates);
        ((BitbucketPullRequestApi) connection.getPullRequestApi()).updatePullRequest(pullRequest, title, description, assignees);
        LOG.info("Pull request #" + pullRequest.getNumber() + " edited by " + editor.getName() + " at " + editor.getDate() + ".");
    }

    // the pull request as the Edit Pull Request dialog shows it: a GitHub pull request's title, description and assignees
    // as GitHub has them (the review's are its head commit's message and none)
    @NotNull
    public PullRequest read(@NotNull PullRequest pullRequest) throws ApiException3 {
        try {
            PullRequestCommentService github = gitHub(pullRequest);
            return github != null ? github.readPullRequest(pullRequest) : pullRequest;
        } catch (java.io.IOException e) {
            throw new ApiException3(e);
        }
    }

    // the GitHub repository of a remote that the pull request goes into, null if none
    @org.jetbrains.annotations.Nullable
    private PullRequestCommentService gitHub(@NotNull PullRequest pullRequest) throws java.io.IOException {
        for (String remote : session.getConfiguration().getSubsections("remote")) {
            PullRequestCommentService github = PullRequestCommentService.forUrl(context, session.getConfiguration().getString("remote", remote, "url"));
            if (github != null && github.getRepository().getSlug().equals(pullRequest.getDestination().getRepoRef().getDisplayName())) {
                return github;
            }
        }
        return null;
    }
}
