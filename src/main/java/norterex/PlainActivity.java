/*
 * A concrete activity with no state or behaviour beyond ActivityItem; it passes every constructor
 * argument straight through.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public class PlainActivity
  extends ActivityItem {
  public PlainActivity(@NotNull RepositoryId repositoryId, long index, @NotNull GitObjectId commitId, @NotNull Date createdDate, @NotNull String authorName, @NotNull String title) {
    super(repositoryId, index, commitId, createdDate, authorName, title);
  }
}
