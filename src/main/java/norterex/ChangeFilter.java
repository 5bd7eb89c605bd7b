/*
 * Decides which status rows a file list keeps: rows missing from the working tree or removed from
 * the index survive only when keepStaged is set, untracked rows only when keepLocal is set, and
 * all other rows are always kept.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ChangeFilter implements EntryFilter {
    final boolean keepStaged;
    final boolean keepLocal;
    final CommitDialog dialog;

    ChangeFilter(CommitDialog cd, boolean z, boolean z2) {
        dialog = cd;
        keepStaged = z;
        keepLocal = z2;
    }

    @Override
    public boolean accept(@NotNull ModelRow row)
    {
        // Casts without a check, so every row given to this filter must be a StatusRow.
        StatusRow entry = (StatusRow) row;
        WorkingTreeState status = entry.getWorkingTreeState();//Status in Working tree
        if (status == WorkingTreeState.MISSING) {
            return this.keepStaged;
        } else if (status == WorkingTreeState.UNTRACKED) {
            return this.keepLocal;
        } else {
            IndexState fileType = entry.getIndexState();
            if(fileType == IndexState.REMOVED) {
                return this.keepStaged;
            }
        }

        return true;
    }
}
