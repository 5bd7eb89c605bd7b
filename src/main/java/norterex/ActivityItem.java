/*
 * Abstract base for the activity types. It adds a sequence number, passed in as index, to the
 * repository, commit, date, author and title that BaseActivity receives.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

abstract public class ActivityItem
  extends BaseActivity {
  private final long sequence;

  protected ActivityItem(@NotNull RepositoryId repositoryId, long index, @NotNull GitObjectId commitId, @NotNull Date createdDate, @NotNull String authorName, @NotNull String title) {
    super(repositoryId, commitId, createdDate, authorName, title);
    this.sequence = index;
  }

  public final long getSequence() {
    return sequence;
  }
}
