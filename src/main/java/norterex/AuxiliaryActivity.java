/*
 * A concrete activity with no extra state. Its two constructors differ only in argument order, and
 * its getters expose the inherited date and text under created-at and body names.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public class AuxiliaryActivity
  extends ActivityItem {
  public AuxiliaryActivity(@NotNull RepositoryId repositoryId, long index, @NotNull GitObjectId commitId, @NotNull Date createdDate, @NotNull String authorName, @NotNull String title) {
    super(repositoryId, index, commitId, createdDate, authorName, title);
  }

  /**
   * Takes author, body and date in a different order and forwards body as the title, so both
   * constructors give the same field values for the same inputs.
   */
  public AuxiliaryActivity(@NotNull RepositoryId repositoryId, long index, @NotNull GitObjectId commitId, @NotNull String authorName, @NotNull String body, @NotNull Date createdDate) {
    this(repositoryId, index, commitId, createdDate, authorName, body);
  }

  @NotNull
  public Date getCreatedAt() {
    return getDate();
  }

  @NotNull
  public String getBody() {
    return getText();
  }
}
