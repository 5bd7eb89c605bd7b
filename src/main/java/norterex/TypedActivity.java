/*
 * An activity tied to a location. It adds a repository path, an int position and a resolved flag
 * to ActivityItem, and exposes the path through ActivityPosition.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public class TypedActivity
  extends ActivityItem
  implements ActivityPosition {
  private final RepoPath path;
  private final int position;
  private final boolean resolved;

  public TypedActivity(@NotNull RepositoryId repositoryId, long index, @NotNull GitObjectId commitId, @NotNull Date createdDate,
                       @NotNull String authorName, @NotNull RepoPath path, int position, boolean resolved,
                       @NotNull String title) {
    super(repositoryId, index, commitId, createdDate, authorName, title);
    this.path = path;
    this.position = position;
    this.resolved = resolved;
  }

  @Override
  @NotNull
  public RepoPath getPath() {
    return this.path;
  }

  /**
   * The position as passed in; ExtendedActivity also exposes it as its line.
   */
  public int getPosition() {
    return this.position;
  }

  public boolean isResolved() {
    return this.resolved;
  }
}
