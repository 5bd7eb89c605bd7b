/*
 * Turns the activity entries of a pull request, page by page, into comment objects added to the
 * shared result list. Activities other than "COMMENTED" are skipped. For a comment, the anchor
 * decides the factory: a path together with a line gives diff comments through DiffCommentFactory,
 * anything else gives general items tied to the destination commit. The service then parses the
 * comment JSON and its replies with that factory.
 */
package norterex;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.simple.JSONObject;

// Reads the "COMMENTED" activities of a Bitbucket Server pull request: line comments (with a file anchor) and general
// comments, with their replies; stops after the given number of pages.
public final class CommentEventHandler extends PageHandler {
    private final BitbucketPullRequestService service;
    private final int limit;
    private final ChangeInfo pullRequest;
    private final GitObjectId destination;
    private final List result;

    public CommentEventHandler(@NotNull BitbucketPullRequestService service, int limit, @NotNull ChangeInfo pullRequest,
                               @NotNull GitObjectId destination, @NotNull List result) {
        this.service = service;
        this.limit = limit;
        this.pullRequest = pullRequest;
        this.destination = destination;
        this.result = result;
    }

    @Override
    public int getMaxPages() {
        // Caps how many pages are read, so comments on later pages are not collected.
        return limit;
    }

    @Override
    public void handleItem(JSONObject activity) throws IOException {
        // A missing "action" yields null, which does not equal "COMMENTED", so such activities are
        // skipped too.
        if (!"COMMENTED".equals(ApiRequest.getOptional(activity, "action", String.class))) {
            return;
        }
        JSONObject comment = ApiRequest.getRequired(activity, "comment", JSONObject.class);
        JSONObject anchor = ApiRequest.getOptional(activity, "commentAnchor", JSONObject.class);
        String path = anchor != null ? ApiRequest.getOptional(anchor, "path", String.class) : null;
        Long line = anchor != null ? ApiRequest.getOptional(anchor, "line", Long.class) : null;
        HasChangeInfo.Factory factory;
        // Both path and line are needed; an anchor with only a path becomes a general comment.
        if (path != null && line != null) {
            // The line number is narrowed from long to int.
            factory = new DiffCommentFactory(service, destination, (int) (long) line, RepoPath.parse(path), pullRequest, result);
        } else {
            factory = (repository, id, version, commit, date, author, text, parent) -> {
                ConcreteActivityItem item = new ConcreteActivityItem(repository, id, version, destination, date, author, text, pullRequest, (ActivityItem2) parent);
                // Each item is added to the shared result as it is created, replies included.
                result.add(item);
                return item;
            };
        }
        BitbucketPullRequestService.accessParseComments(service, comment, pullRequest, factory, null);
    }
}
