/*
 * Shows and sorts entries by path; both the prefix and the sort key come from a VisibilityFilter.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class RelativePathColumn extends FileNameColumn {
  private final VisibilityFilter pathOrder;

  public RelativePathColumn(@NotNull VisibilityFilter pathOrder) {
    super("Relative Path");
    this.pathOrder = pathOrder;
  }

  protected void fill(@NotNull FileEntry entry, @NotNull RichText text) {
    // The filter writes its prefix first, so the text reads as the prefix followed by the
    // formatted name.
    this.pathOrder.appendPrefix(entry, text);
    text.append(this.formatName(entry));
  }

  public int compare(@NotNull FileEntry first, @NotNull FileEntry second, boolean ascending) {
    // The sort key decides first, and only equal keys compare the formatted names; direction is
    // applied to the final result.
    int result = CommentComparator.compare(this.pathOrder.getSortKey(first), this.pathOrder.getSortKey(second));
    if (result == 0) {
      result = CommentComparator.compare(this.formatName(first), this.formatName(second));
    }

    return CommentComparator.applyDirection(result, ascending);
  }

  @Override
  protected void fill(@NotNull Object value, @NotNull RichText text) {
    this.fill((FileEntry) value, text);
  }

  @Override
  public int compare(@NotNull Object first, @NotNull Object second, boolean ascending) {
    return this.compare((FileEntry) first, (FileEntry) second, ascending);
  }
}
