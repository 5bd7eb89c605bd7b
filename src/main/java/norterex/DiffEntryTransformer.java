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
    StatusDiffEntry entry = (StatusDiffEntry) diffEntry;
    return NameColumn2.forStatus(entry.getIndexStatus(), entry.getWorkingTreeStatus(), entry.getSubmoduleStatus(), entry.getDestRename()).create();
  }

}
