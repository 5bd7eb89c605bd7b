package norterex;

import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;

// Opens a Bitbucket Cloud pull request's page in the web browser to review it there.
public final class ReviewPullRequestAction extends MenuBuilder {
    private final PullRequest pullRequest;
    private final MarkdownContext links;

    public ReviewPullRequestAction(@NotNull PullRequest pullRequest, @NotNull ConnectionSettings settings, @NotNull JobQueue queue, @NotNull CommentFilter filter,
                                   @NotNull HostingServices context, @NotNull MarkdownContext links, @NotNull ReviewSettings reviewSettings) {
        this.pullRequest = pullRequest;
        this.links = links;
        setTitle(MenuLabels.of("Review Pull Request"));
    }

    // the page lies below the pull request's repository (<owner>/<name>/pull-requests/<id>) when the links resolve
    // on the server
    @Override
    protected void execute() {
        String page = "pull-requests/" + pullRequest.getId();
        RepositoryHandle repository = pullRequest.getRepositoryHandle();
        if (repository instanceof RepoRef) {
            page = RepoPath.resolve(((RepoRef) repository).getPath(), page).getPath();
        }
        Program.launch(links.resolve(page));
    }
}
