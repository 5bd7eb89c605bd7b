/*
 * Shows the path a renamed entry came from, with its rename score.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RenamedFromColumn extends TextColumn {
  public RenamedFromColumn() {
    super("Renamed From");
  }

  @Nullable
  public String render(@NotNull FileEntry entry) {
    RenameInfo rename = entry.getRename();
    if (rename == null) {
      return null;
    } else {
      // A rename from docs/a.txt with score 87 renders as "docs/a.txt (87%)".
      return rename.getOtherPath().getRelativePath() + " (" + rename.getScore() + "%)";
    }
  }

  @Override
  @Nullable
  public String toText(@NotNull Object value) {
    return this.render((FileEntry) value);
  }
}
