/*
 * A positioned activity that may carry a RevisionRecord and separately remembers the commit it was
 * made on. The first constructor builds one for its own commit, with a detail record. The second
 * builds one shown on a different commit and leaves the detail null. Both pass false as the
 * resolved flag.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public class ExtendedActivity
  extends TypedActivity {
  private final RevisionRecord detail;
  private final GitObjectId originalCommit;

  public ExtendedActivity(@NotNull RepositoryId repositoryId, long index, @NotNull GitObjectId commitId, @NotNull Date createdDate, @NotNull String authorName, int position, RepoPath path, @NotNull String title, @NotNull RevisionRecord detail) {
    super(repositoryId, index, commitId, createdDate, authorName, path, position, false, title);
    this.detail = detail;
    // Here the original commit is the shown commit, so getCommitId returns the commitId given.
    this.originalCommit = commitId;
  }

  // a review comment shown for a commit (commitId) that was made on another one (originalCommit)
  public ExtendedActivity(@NotNull RepositoryId repositoryId, long index, @NotNull GitObjectId commitId, @NotNull String authorName, @NotNull String body,
                          @NotNull RepoPath path, int line, @NotNull Date createdDate, @NotNull GitObjectId originalCommit) {
    super(repositoryId, index, commitId, createdDate, authorName, path, line, false, body);
    // No detail record here, so getDetail returns null for objects built by this constructor.
    this.detail = null;
    this.originalCommit = originalCommit;
  }

  // the commit the comment was made on
  @NotNull
  public GitObjectId getCommitId() {
    return this.originalCommit;
  }

  @NotNull
  public Date getCreatedAt() {
    return getDate();
  }

  @NotNull
  public String getBody() {
    return getText();
  }

  /**
   * The inherited position, that is, the position or line argument given at construction.
   */
  public int getLine() {
    return getPosition();
  }

  public RevisionRecord getDetail() {
    return this.detail;
  }
}
