/*
 * Holds a list of status diff entries plus a set of their index and working tree states. Static
 * factories build lists from repository status or derive lists from another list by filtering or
 * rewriting its entries. The state set is filled in the constructor, so containsAny can answer
 * without going over the entries again.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class StatusEntryList
    extends DiffEntryList {

  /**
   * A shared instance with no entries.
   */
  public static final StatusEntryList EMPTY = new StatusEntryList(Collections.emptyList());

  public static StatusEntryList fromList(List<StatusDiffEntry> entries) {
    return new StatusEntryList(entries);
  }

  public static StatusEntryList fromRepositoryStatus(ChangeSelection statusState, Filter filter) {
    List<StatusDiffEntry> entries = new ArrayList<>();

    // Each matching object is cast to FileEntry; a null index state gives a null index kind.
    for (Object matching : statusState.getMatching(filter)) {
      FileEntry statusEntry = (FileEntry) matching;
      ChangeKind indexKind = statusEntry.getIndexState() != null ? statusEntry.getIndexState().getKind() : null;
      RenameInfo renameInfo = statusEntry.getRename();
      boolean includeChange = true;
      if (renameInfo != null) {
        renameInfo = new RenameInfo(renameInfo.getFromPath(), renameInfo.getToPath(), renameInfo.getScore(), renameInfo.isCopy());
        // A change is excluded only for a renamed entry whose index kind is UNMODIFIED while the
        // filter is enabled.
        includeChange = indexKind != ChangeKind.UNMODIFIED || !filter.isEnabled();
      }
      StatusDiffEntry diffEntry = new StatusDiffEntry(statusEntry.getFile(), indexKind, statusEntry.getWorktreeState(), statusEntry.getSubmoduleState(), renameInfo, includeChange);
      entries.add(diffEntry);
    }

    return new StatusEntryList(entries);
  }

  /**
   * Keeps only entries with index changes and shows them as if the working tree were unmodified,
   * marking the submodule state MODIFIED when the entry has one.
   */
  public static StatusEntryList withIndexChanges(StatusEntryList source) {
    List<StatusDiffEntry> entries = new ArrayList<>();

    for (StatusDiffEntry entry : source.getEntries()) {
      ChangeKind indexState = entry.getIndexStatus();
      if (ChangeKind.isModified(indexState)) {
        entries.add(new StatusDiffEntry(entry.getItem(), indexState, WorktreeState.UNMODIFIED, entry.getSubmoduleStatus() != null ? SubmoduleState.MODIFIED : null, entry.getDestRename(), true));
      }
    }

    return new StatusEntryList(entries);
  }

  public static StatusEntryList filterVisible(StatusEntryList source, boolean showUntracked, boolean showIgnored) {
    List<StatusDiffEntry> entries = new ArrayList<>();

    for (StatusDiffEntry entry : source.getEntries()) {
      WorktreeState worktreeState = entry.getWorkingTreeStatus();
      SubmoduleState submoduleState = entry.getSubmoduleStatus();
      // Untracked or ignored entries are dropped unless shown, whether the state is on the file or
      // on a submodule.
      if (worktreeState == WorktreeState.UNTRACKED && !showUntracked || worktreeState == WorktreeState.IGNORED && !showIgnored || submoduleState == SubmoduleState.UNTRACKED && !showUntracked || submoduleState == SubmoduleState.IGNORED && !showIgnored) {
        continue;
      }
      // An entry is dropped when both its working tree and submodule states are null or clean.
      if ((worktreeState == null || WorktreeState.isClean(worktreeState)) && (submoduleState == null || SubmoduleState.isClean(submoduleState, true))) {
        continue;
      }
      entries.add(entry);
    }

    return new StatusEntryList(entries);
  }

  public static StatusEntryList copyOf(StatusEntryList source) {
    // Builds a new list over the source's entries, including a new state set.
    return new StatusEntryList(source.getEntries());
  }

  // the items (files, repositories) the entries are for, in list order
  public ToolItemList getItems() {
    ToolItemList items = new ToolItemList();
    for (StatusDiffEntry entry : getEntries()) {
      items.add(entry.getItem());
    }
    return items;
  }

  // the entries with working tree changes: untracked and missing files only if they are to be included
  public static StatusEntryList filter(StatusEntryList source, boolean includeUntracked, boolean includeMissing) {
    List<StatusDiffEntry> entries = new ArrayList<>();
    for (StatusDiffEntry entry : source.getEntries()) {
      WorktreeState state = entry.getWorkingTreeStatus();
      // Ignored and clean entries are always dropped, whatever the flags.
      if (state == WorktreeState.UNTRACKED && !includeUntracked || state == WorktreeState.MISSING && !includeMissing
          || state == WorktreeState.IGNORED || WorktreeState.isClean(state)
          || state == WorktreeState.REMOVED && entry.getIndexStatus() == ChangeKind.REMOVED) {  // a staged removal
        continue;
      }
      entries.add(entry);
    }
    return new StatusEntryList(entries);
  }

  /**
   * Gathers the index and working tree states of all entries, filled only by the constructor.
   */
  private final ChangeSet pathSet = new ChangeSet();

  public StatusEntryList(Collection<StatusDiffEntry> entries) {
    super(entries);
    for (StatusDiffEntry entry : entries) {
      pathSet.addIndexState(entry.getIndexStatus());
      pathSet.addWorktreeState(entry.getWorkingTreeStatus());
    }
  }

  // the files of the entries, e.g. to unstage or stash them
  public StagedItem pathSet() {
    List<ToolItem> items = new ArrayList<>();
    for (StatusDiffEntry entry : getEntries()) {
      items.add(entry.getItem());
    }
    return new StagedItem(items);
  }

  /**
   * True when at least one entry has any of the given working tree states.
   */
  public boolean containsAny(Set<WorktreeState> states) {
    return pathSet.hasAnyWorktreeState(states);
  }

}
