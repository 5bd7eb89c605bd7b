package norterex;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.json.simple.JSONObject;

// Reads the comment pages of a pull request (Bitbucket Cloud, API 2.0): replies are kept until their parents are
// known, inline comments are grouped by the diff (links/code/href) that maps their lines, the other comments
// become plain comments of the commit right away.
public class CommentPageHandler extends PageHandler {
    private final PullRequestCommentParser parser;
    private final int pageLimit;
    private final Set<Long> seenCommentIds;
    private final Set<JSONObject> remainingChildren;
    private final PullRequest pullRequest;
    private final GitObjectId commitId;
    private final List<CommentImpl> comments;
    private final Map<Long, Comment> commentMap;
    private final MultiMap<String, JSONObject> toBeProcessed;

    public CommentPageHandler(@NotNull PullRequestCommentParser parser, int pageLimit, @NotNull Set<Long> seenCommentIds,
                              @NotNull Set<JSONObject> remainingChildren, @NotNull PullRequest pullRequest, @NotNull GitObjectId commitId,
                              @NotNull List<CommentImpl> comments, @NotNull Map<Long, Comment> commentMap,
                              @NotNull MultiMap<String, JSONObject> toBeProcessed) {
        this.parser = parser;
        this.pageLimit = pageLimit;
        this.seenCommentIds = seenCommentIds;
        this.remainingChildren = remainingChildren;
        this.pullRequest = pullRequest;
        this.commitId = commitId;
        this.comments = comments;
        this.commentMap = commentMap;
        this.toBeProcessed = toBeProcessed;
    }

    @Override
    public void handleItem(JSONObject item) throws IOException {
        seenCommentIds.add(ApiRequest.required(item, "id", Long.class));
        if (ApiRequest.optional(item, "parent", Object.class) != null) {
            remainingChildren.add(item);
            return;
        }
        String diffPath = ApiRequest.optional(item, "inline", JSONObject.class) != null
                ? ApiRequest.optional(item, "links/code/href", String.class) : null;
        if (diffPath != null) {
            toBeProcessed.put(diffPath, item);
            return;
        }
        parser.processComment(item, pullRequest, (repo, id, pr, date, user, text, parent) -> {
            CommentImpl comment = new CommentImpl(repo, id, commitId, date, user, text, pr, parent);
            comments.add(comment);
            return comment;
        }, null, commentMap);
    }

    // the comment page limit the caller passes (BitbucketRefresher's bitbucket.commentPageLimit)
    @Override
    public int getMaxPages() {
        return pageLimit;
    }
}
