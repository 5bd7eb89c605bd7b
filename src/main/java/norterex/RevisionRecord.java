/*
 * Immutable pull request data that fills PullRequestData from stored fields. The interface getters
 * map onto differently named fields: the number is endIndex, the title is message and the
 * description is hash. startIndex serves both getId and getStartIndex.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public class RevisionRecord
  implements PullRequestData {
  private final long startIndex;
  private final long endIndex;
  /**
   * Base and head endpoints are required, and their getters return them as given.
   */
  private final PullRequestEndpoint baseRef;
  private final PullRequestEndpoint headRef;
  private final Date date;
  private final String author;
  private final String message;
  private final String hash;
  private final boolean merged;

  public RevisionRecord(long startIndex, long endIndex, @NotNull PullRequestEndpoint baseRef, @NotNull PullRequestEndpoint headRef, @NotNull Date date,
                        @NotNull String author, @NotNull String message, @NotNull String hash, boolean merged) {
    this.startIndex = startIndex;
    this.endIndex = endIndex;
    this.baseRef = baseRef;
    this.headRef = headRef;
    this.date = date;
    this.author = author;
    this.message = message;
    this.hash = hash;
    this.merged = merged;
  }

  @Override
  @NotNull public PullRequestEndpoint getBaseRef() {
    return this.baseRef;
  }

  @Override
  @NotNull public PullRequestEndpoint getHeadRef() {
    return this.headRef;
  }

  /**
   * Same value as getEndPosition.
   */
  @Override
  @NotNull public long getNumber() {
    return this.endIndex;
  }

  @Override
  @NotNull public String getAuthorName() {
    return this.author;
  }

  @Override
  @NotNull public Date getCreatedDate() {
    return this.date;
  }

  @Override
  @NotNull public String getTitle() {
    return this.message;
  }

  @Override
  @NotNull public String getDescription() {
    // Returns the hash field, which the constructor takes as an argument separate from the
    // message.
    return this.hash;
  }

  // the id of the pull request on the hosting service (unlike its number, unique across repositories)
  public long getId() {
    return this.startIndex;
  }

  public long getStartIndex() {
    return this.startIndex;
  }

  public long getEndPosition() {
    return this.endIndex;
  }

  public boolean isMerged() {
    return this.merged;
  }
}
