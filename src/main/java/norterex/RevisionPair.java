/*
 * Holds two revision ids and whether they can be compared. comparable needs a non-null first id
 * and either the flag or more than one item. For example, with first set, the flag false and one
 * item, the pair is not comparable, but two items make it comparable. The naming methods assert
 * comparable, so callers should go through ifComparable first.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RevisionPair {

  private final GitObjectId first;
  private final GitObjectId second;
  private final boolean comparable;

  public RevisionPair(@NotNull List items, @Nullable GitObjectId first, @NotNull GitObjectId second, boolean comparable) {
    this.first = first;
    this.second = second;
    this.comparable = first != null && (comparable || items.size() > 1);

    // With a non-empty list, first must be in it, so a null first passes only with an empty list
    // or a list that holds null.
    Assertions.check(items.isEmpty() || items.contains(first));
  }

  @Nullable
  public GitObjectId getFirst() {
    return first;
  }

  @NotNull
  public GitObjectId getSecond() {
    GitObjectId result = second;
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return result;
  }

  @Nullable
  RevisionPair ifComparable() {
    // Returns this pair or null, so callers can guard the naming methods with a null check.
    return comparable ? this : null;
  }

  @NotNull
  public String describe() {
    Assertions.check(comparable);

    // Both names are formatted by FormatUtil and joined as "first vs. second".
    String result = firstName() + " vs. " + secondName();
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return result;
  }

  public String firstName() {
    Assertions.check(comparable);
    return FormatUtil.format(first);
  }

  public String secondName() {
    Assertions.check(comparable);
    return FormatUtil.format(second);
  }
}
