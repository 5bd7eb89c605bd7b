/*
 * Picks the icon for a status entry from its index state, working tree state, submodule state and
 * rename.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class DiffEntryTransformer implements DiffEntryConverter {

  public static final DiffEntryConverter INSTANCE = new DiffEntryTransformer();

  private DiffEntryTransformer() {
    /* Singleton */
  }

  @Override
  @NotNull
  public Drawable toFileDiff(@NotNull DiffEntry diffEntry) {
    // Only StatusDiffEntry values are accepted; any other DiffEntry fails this cast.
    StatusDiffEntry entry = (StatusDiffEntry) diffEntry;
    return FileNameColumn.pickRenderer(toIndexState(entry.getIndexStatus()), entry.getWorkingTreeStatus(), entry.getSubmoduleStatus(), entry.getDestRename()).getIcon();
  }

  // the Index state shown for the kind of change staged for the file
  private static IndexState toIndexState(ChangeKind kind) {
    // A null kind stays null, and kinds not listed below map to UNCHANGED.
    if (kind == null) return null;
    switch (kind) {
      case MODIFIED: case RENAMED: case SUBMODULE: return IndexState.MODIFIED;
      case ADDED: return IndexState.ADDED;
      case DELETED: case REMOVED: return IndexState.REMOVED;
      default: return IndexState.UNCHANGED;
    }
  }

}
