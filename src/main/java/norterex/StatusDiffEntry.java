package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StatusDiffEntry
    extends DiffEntry {

  private final ChangeKind indexStatus;
  private final WorktreeState workingTreeStatus;
  private final SubmoduleState submoduleStatus;
  private final RenameInfo destRename;

  public StatusDiffEntry(@NotNull ToolItem item, @Nullable ChangeKind indexStatus, @Nullable WorktreeState workingTreeStatus,
                         @Nullable SubmoduleState submoduleState, @Nullable RenameInfo destRename, boolean includeChange) {
    super(item, destRename != null && includeChange ? new ItemFactory2(item.getEntry().getDirectory(), destRename.getFromPath()) : null);
    this.indexStatus = indexStatus;
    this.workingTreeStatus = workingTreeStatus;
    this.submoduleStatus = submoduleState;
    this.destRename = destRename;
  }

  @Override
  public String toString() {
    return super.toString() + ";indexStatusType=" + indexStatus + ";workingTreeStatusType=" + workingTreeStatus + ";destRename=" + destRename;
  }

  @Nullable
  public ChangeKind getIndexStatus() {
    return indexStatus;
  }

  @Nullable
  public WorktreeState getWorkingTreeStatus() {
    return workingTreeStatus;
  }

  @Nullable
  public SubmoduleState getSubmoduleStatus() {
    return submoduleStatus;
  }

  @Nullable
  public RenameInfo getDestRename() {
    return destRename;
  }

}
