/*
 * Page handler that turns each JSON item into a PullRequest through the owning
 * BitbucketPullRequestApi and adds the non-null results to the shared list. The listener is told
 * after each page is handled.
 */
package norterex;

import java.io.IOException;
import java.util.List;

import org.json.simple.JSONObject;

class CommentPageCollector extends PageHandler {
  final int maxPages;
  final List comments;
  final CommentsListener listener;
  final BitbucketPullRequestApi owner;

  CommentPageCollector(BitbucketPullRequestApi owner, int maxPages, List comments, CommentsListener listener) {
    this.owner = owner;
    this.maxPages = maxPages;
    this.comments = comments;
    this.listener = listener;
  }

  @Override
  public int getMaxPages() {
    return this.maxPages;
  }

  @Override
  public void handleItem(JSONObject item) throws IOException {
    PullRequest pr = this.owner.parsePullRequest(item);
    if (pr != null) {
      // Items that parsePullRequest returns as null are skipped.
      this.comments.add(pr);
    }
  }

  @Override
  public void onComplete() {
    if (this.listener != null) {
      // The listener gets the same growing list on every call, so with API 2.0 it is called once
      // per page and sees all items collected so far.
      this.listener.onCommentsLoaded(this.comments);
    }
  }
}
