/*
 * Summarizes a file entry's state in one text cell. It picks either a fixed label or the text of
 * the two other columns, first and second, based on rename info, index state, worktree state and
 * submodule state. Sorting splits entries by conflict status first, then defers to second and then
 * to first. The Object overloads cast to FileEntry.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StateColumn extends SortableTextColumn {
    private final SortableTextColumn first;
    private final SortableTextColumn second;

    public StateColumn(SortableTextColumn first, SortableTextColumn second) {
        super("State");
        this.first = first;
        this.second = second;
    }

    @Nullable
    public String render(@NotNull FileEntry entry) {
        IndexState indexState = entry.getIndexState();
        WorktreeState worktreeState = entry.getWorktreeState();
        RenameInfo rename = entry.getRename();
        // Rename info takes precedence over every other state; a missing source or an untracked
        // target with no index state gets a qualifier.
        if (rename != null) {
            if (rename.isSource()) {
                if (worktreeState == WorktreeState.MISSING && indexState == null) {
                    return "Rename source (missing)";
                } else {
                    return "Rename source";
                }
            } else if (worktreeState == WorktreeState.UNTRACKED && indexState == null) {
                return "Renamed (untracked)";
            } else {
                return "Renamed";
            }
        } else if (indexState != IndexState.CONFLICT && indexState != IndexState.ASSUME_UNCHANGED) {
            SubmoduleState submoduleState = entry.getSubmoduleState();
            if (indexState == IndexState.ADDED) {
                // The second column is added only when both the worktree and the submodule state
                // differ from UNCHANGED; for example, ADDED with worktree UNCHANGED shows just the
                // first column.
                if (worktreeState != WorktreeState.UNCHANGED && submoduleState != SubmoduleState.UNCHANGED) {
                    return this.first.toText(entry) + " " + this.second.toText(entry);
                } else {
                    return this.first.toText(entry);
                }
            } else if (indexState == IndexState.MODIFIED) {
                if (worktreeState != WorktreeState.UNCHANGED && submoduleState != SubmoduleState.UNCHANGED) {
                    // A staged file whose worktree equals HEAD gets its own label instead of the
                    // second column's text.
                    return worktreeState == WorktreeState.SAME_AS_HEAD ? "Staged, WT as HEAD" : "Staged " + this.second.toText(entry);
                } else {
                    return "Staged";
                }
            } else {
                // The remaining cases, including no index state, show the second column; the
                // exception is INTENT_TO_ADD with an unchanged submodule, which shows the state
                // itself.
                return indexState == IndexState.INTENT_TO_ADD && submoduleState == SubmoduleState.UNCHANGED ? indexState.toString() : this.second.toText(entry);
            }
        } else {
            return this.first.toText(entry);
        }
    }

    public int compare(@NotNull FileEntry firstEntry, @NotNull FileEntry secondEntry, boolean ascending) {
        IndexState firstState = firstEntry.getIndexState();
        IndexState secondState = secondEntry.getIndexState();
        // Conflict status is compared before any other key; ascending is passed only to the two
        // delegate comparisons.
        int result = CommentComparator.compare(firstState == IndexState.CONFLICT, secondState == IndexState.CONFLICT);
        if (result == 0) {
            result = this.second.compare(firstEntry, secondEntry, ascending);
            if (result == 0) {
                result = this.first.compare(firstEntry, secondEntry, ascending);
            }
        }

        return result;
    }

    @Override
    @Nullable
    public String toText(@NotNull Object value) {
        return this.render((FileEntry) value);
    }

    @Override
    public int compare(@NotNull Object firstValue, @NotNull Object secondValue, boolean ascending) {
        return this.compare((FileEntry) firstValue, (FileEntry) secondValue, ascending);
    }
}
