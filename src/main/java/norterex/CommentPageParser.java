/*
 * Page handler that sorts the JSON comments of a pull request as they arrive. Every id is
 * recorded. Replies are set aside, top-level comments without a code link are built at once into
 * comments, and comments with a code link are grouped by that link in linkHandler. All the
 * collections are shared with the caller, which reads them after paging ends.
 */
package norterex;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONObject;

class CommentPageParser extends PageHandler {
  final int maxPages;
  final Set ids;
  final Set replies;
  final PullRequest author;
  final GitObjectId commit;
  final List comments;
  final Map lineMap;
  final MultiMap linkHandler;
  final BitbucketPullRequestApi owner;

  CommentPageParser(BitbucketPullRequestApi owner, int maxPages, Set ids, Set replies, PullRequest author, GitObjectId commit, List comments, Map lineMap, MultiMap linkHandler) {
    this.owner = owner;
    this.maxPages = maxPages;
    this.ids = ids;
    this.replies = replies;
    this.author = author;
    this.commit = commit;
    this.comments = comments;
    this.lineMap = lineMap;
    this.linkHandler = linkHandler;
  }

  @Override
  public int getMaxPages() {
    return this.maxPages;
  }

  @Override
  public void handleItem(JSONObject item) throws IOException {
    long id = ApiRequest.required(item, "id", Long.class);
    // The id is recorded for every item, including replies and linked comments, before the item is
    // routed.
    this.ids.add(id);
    // Location in source code of comment, if any
    String htmlLink = ApiRequest.getValue(item, "links/code/href", String.class);
    Long parentId = ApiRequest.getValue(item, "parent/id", Long.class);
    if (parentId != null) {
      this.replies.add(item);
    } else if (htmlLink == null) {
      // An inline comment must have a code link, so reaching this point without one is treated as
      // malformed data.
      if (ApiRequest.getValue(item, "inline", JSONObject.class) != null) {
        throw new IOException("Missing 'links' for comment #" + ApiRequest.getValue(item, "id", Long.class));
      }

      // The lambda acts as the CommentFactory: it binds each comment to this.commit and appends it
      // to comments.
      this.owner.processComment(item, this.author, (repo, id1, pr, commitDate, message, html, parent) -> {
        // commit may be null; this check fails only when a comment is actually built.
        if (this.commit == null) {
          throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
          CommentImpl comment = new CommentImpl(repo, id1, this.commit, commitDate, message, html, pr, parent);
          this.comments.add(comment);
          return comment;
        }
      }, null, this.lineMap);
    } else {
      this.linkHandler.put(htmlLink, item);
    }

  }
}
