/*
 * Builds a PathActivityItem for each comment or reply created at one file line of a pull request.
 * Each create call combines its arguments with the commit, path and line fixed at construction,
 * then appends the item to the caller's list, so that list fills as comments are created.
 */
package norterex;

import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Creates the comments (and their replies) at one line of a file of a Bitbucket Server pull request diff and collects them.
public final class DiffCommentFactory implements HasChangeInfo.Factory {
    private final BitbucketPullRequestService service;
    private final GitObjectId commit;
    private final int line;
    private final RepoPath path;
    private final ChangeInfo pullRequest;
    private final List result;

    public DiffCommentFactory(@NotNull BitbucketPullRequestService service, @NotNull GitObjectId commit, int line, @NotNull RepoPath path,
                              @NotNull ChangeInfo pullRequest, @NotNull List result) {
        this.service = service;
        this.commit = commit;
        this.line = line;
        this.path = path;
        this.pullRequest = pullRequest;
        this.result = result;
    }

    @NotNull
    @Override
    public HasChangeInfo create(@NotNull BitbucketRepoId repository, long id, long version, @NotNull GitObjectId headCommit, @NotNull Date date,
                                @NotNull String author, @NotNull String text, @Nullable HasChangeInfo parent) {
        // The item takes the service's repository, not the repository argument, and the fixed
        // commit rather than headCommit. The parent must be an ActivityItem2 or null, or the cast
        // throws ClassCastException.
        PathActivityItem item = new PathActivityItem(service.getRepository(), id, version, commit, date, author, text, pullRequest,
                                                     (ActivityItem2) parent, path, line);
        result.add(item);
        return item;
    }
}
