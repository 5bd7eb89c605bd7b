/*
 * Posts an inline comment on one line of a file in a pull request. The commit id given at
 * construction is mapped to its pull request through BitbucketPlugin. The comment is then created
 * through the API that BitbucketActionBase has already authenticated.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class BitbucketCommentAction extends BitbucketActionBase {
  private final GitObjectId repository;
  private final String path;
  /**
   * May be null; it is passed unchanged to createInlineComment.
   */
  private final RepoPath side;
  private final int line;
  private final BitbucketPlugin lookup;

  public BitbucketCommentAction(@NotNull GitObjectId repository, @Nullable RepoPath side, @NotNull String path, int line, BitbucketPlugin lookup, HostingServices context) {
    super(context);
    this.repository = repository;
    this.path = path;
    this.side = side;
    this.line = line;
    this.lookup = lookup;
  }

  @Override
  protected void execute(@NotNull ConnectionSettings entry, @NotNull BitbucketPullRequestApi api, @NotNull ClientSession session, @NotNull ToolContextArg toolContext, @NotNull ToolListenerArg listener, @NotNull ItemConsumer consumer, @NotNull ProgressListener progress, @NotNull CancellationToken cancellation, @NotNull CertificateStore certificates) throws ApiException3 {
    PullRequest requestRef = this.lookup.findForCommit(this.repository);
    // A commit that belongs to no fetched pull request yields null. The error's second message
    // tells the user to fetch one and comment on its merge commit.
    if (requestRef == null) {
      throw new ApiException3("Can't add comment to normal commit.", "You have to fetch a pull request first, select the resulting merge commit and add comments there.");
    } else {
      api.createInlineComment(this.path, this.side, this.line, requestRef);
    }
  }
}
