/*
 * Table column that renders change counts as coloured segments such as "~3 +2 -1" and sorts rows
 * by each count object's sort key. Values that are not ChangeStats render as an empty cell.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class ModificationsNode extends StyledColumn {

  private final ChangeColors settings;

  public ModificationsNode(ChangeColors settings) {
    super("Modifications");
    this.settings = settings;
  }

  /**
   * Zero counts are omitted, and a space is added only when text already holds something, so no
   * leading or doubled space appears; for example 0 modified, 2 added, 1 removed gives "+2 -1".
   */
  protected void appendCounts(@NotNull ChangeStats counts, @NotNull RichText text) {
    final int mods = counts.getModifiedCount();
    if (mods > 0) {
      text.append("~" + mods, new StyleKey(lighten(settings.getModifiedColor())));
    }

    final int additions = counts.getAddedCount();
    if (additions > 0) {
      if (text.length() > 0) {
        text.append(" ");
      }
      text.append("+" + additions, new StyleKey(lighten(settings.getAddedColor())));
    }

    final int deletions = counts.getRemovedCount();
    if (deletions > 0) {
      if (text.length() > 0) {
        text.append(" ");
      }
      text.append("-" + deletions, new StyleKey(lighten(settings.getRemovedColor())));
    }
  }

  public int compareCounts(@NotNull ChangeStats c1, @NotNull ChangeStats c2, boolean ascending) {
    return CommentComparator.applyDirection(CommentComparator.compareValues(c1.getSortKey(), c2.getSortKey()), ascending);
  }

  private static ColorBlend lighten(ColorBlend color) {
    final int value = color.getRgb();

    int r = value >> 16;
    int g = value >> 8 & 0xff;
    int b = value & 0xff;

    // Each channel's distance from 255 is multiplied by six and clamped at zero: 250 becomes 225,
    // 220 becomes 45, and 213 or below becomes 0.
    r = Math.max(0, 255 - (255 - r) * 6);
    g = Math.max(0, 255 - (255 - g) * 6);
    b = Math.max(0, 255 - (255 - b) * 6);

    return new ColorBlend(r, g, b);
  }

  @Override
  protected void appendValue(@NotNull Object value, @NotNull RichText text) {
    if (value instanceof ChangeStats)  // a file of the origin view's Files (a FileEntry) has no counts
    appendCounts((ChangeStats)value, text);
  }

  @Override
  public int compareValues(@NotNull Object first, @NotNull Object second, boolean ascending) {
    // Both values must be ChangeStats; any other type fails the cast.
    return compareCounts((ChangeStats)first, (ChangeStats)second, ascending);
  }
}
