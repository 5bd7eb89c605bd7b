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
    super(item, destRename != null && includeChange ? new FileToolItem(item.getProject(), destRename.getFromPath()) : null);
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

  // the kind of the merge conflict of the file; null if it is not conflicted
  @Nullable
  public ConflictKind getConflictKind() {
    if (workingTreeStatus != WorktreeState.CONFLICT) {
      return null;
    }
    if (indexStatus == ChangeKind.ADDED) {
      return ConflictKind.BOTH_ADDED;
    }
    if (indexStatus == ChangeKind.REMOVED || indexStatus == ChangeKind.DELETED) {
      return ConflictKind.DELETED_BY_US;
    }
    return ConflictKind.BOTH_MODIFIED;
  }

  // the kind of change to commit: UNTRACKED for a file Git does not know yet, else the change in the Index or,
  // if the Index has none, that of the working tree
  @NotNull
  public ChangeKind getChangeKind() {
    if (workingTreeStatus == WorktreeState.UNTRACKED || workingTreeStatus == WorktreeState.UNVERSIONED) {
      return ChangeKind.UNTRACKED;
    }
    if (ChangeKind.isModified(indexStatus)) {
      return indexStatus;
    }
    if (workingTreeStatus == null) {
      return ChangeKind.UNCHANGED;
    }
    switch (workingTreeStatus) {
      case ADDED:
        return ChangeKind.ADDED;
      case REMOVED:
      case MISSING:
        return ChangeKind.REMOVED;
      case RENAMED:
        return ChangeKind.RENAMED;
      case IGNORED:
      case IGNORED_DIRECTORY:
        return ChangeKind.IGNORED;
      case SUBMODULE:
        return ChangeKind.SUBMODULE;
      case MODIFIED:
      case TYPE_CHANGED:
      case CONFLICT:
        return ChangeKind.MODIFIED;
      default:
        return ChangeKind.UNCHANGED;
    }
  }

  // the files (ToolItems) a commit of this entry takes: the file and, for a rename, the file it was renamed from
  @NotNull
  public java.util.List getPaths() {
    java.util.List<ToolItem> items = new java.util.ArrayList<>();
    items.add(getItem());
    if (getRenamedFrom() != null) {
      items.add(getRenamedFrom());
    }
    return items;
  }
}
