/*
 * Ref key for one stash entry, built from the entry's commit id and description. Its location
 * joins the id's name with the full description, and its display name is a short quoted form of
 * the description.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public final class StashRef implements RefKey {
  private final GitObjectId repo;
  private final String stashName;
  private final String displayName;

  public static StashRef fromStashEntry(@NotNull StashListEntry stashEntry) {
    return new StashRef(stashEntry.getCommitId(), stashEntry.getDescription().getText());
  }

  private StashRef(@NotNull GitObjectId repo, @NotNull String stashName) {
    this.repo = repo;
    this.stashName = stashName;
    this.displayName = abbreviate(stashName);
  }

  @Override
  public String getName() {
    return this.displayName;
  }

  @Override
  public String getLocation() {
    return "stash://" + this.repo.getName() + ":" + this.stashName;
  }

  @Override
  public String toString() {
    return this.getLocation();
  }

  /**
   * Hashing and equality use the commit id alone, so entries with the same commit but different
   * descriptions are one key.
   */
  @Override
  public int hashCode() {
    return this.repo.hashCode();
  }

  @Override
  public boolean equals(Object other) {
    if(other != null && other.getClass() == this.getClass()) {
      StashRef y = (StashRef)other;
      return Objects.equals(this.repo, y.repo);
    }

    return false;
  }

  /**
   * Takes the text after the first ": " and passes it to Encoding.truncate with 20, adding quotes;
   * "On main: fix login" gives the truncated "fix login", and text without ": " is truncated
   * whole.
   */
  private String abbreviate(@NotNull String text) {
    int pos = text.indexOf(": ");
    if(pos < 0) return '"' + Encoding.truncate(text, 20) + '"';

    return '"' + Encoding.truncate(text.substring(pos + 2), 20) + '"';
  }
}
