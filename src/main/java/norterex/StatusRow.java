/*
 * Wraps one StatusDiffEntry and derives the row's views from it on each call: getFile builds a new
 * StatusFile, getIndexState maps the entry's change kind onto an IndexState, and
 * getWorkingTreeState hands the working tree status to WorkingTreeState.of.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A file list row showing one status entry (a file with its index and working tree state).
public class StatusRow extends ModelRow {
    private final StatusDiffEntry entry;

    public StatusRow(@NotNull StatusDiffEntry entry) {
        this.entry = entry;
    }

    @NotNull
    public StatusDiffEntry getEntry() {
        return entry;
    }

    @NotNull
    public StatusFile getFile() {
        return new StatusFile(entry.getItem());
    }

    @Nullable
    public IndexState getIndexState() {
        ChangeKind kind = entry.getIndexStatus();
        if (kind == null) {
            return null;
        }
        // This is a linear search over the constants that returns the first IndexState whose kind
        // matches. It returns null when no constant carries that kind.
        for (IndexState state : IndexState.values()) {
            if (state.getKind() == kind) {
                return state;
            }
        }
        return null;
    }

    @Nullable
    public WorkingTreeState getWorkingTreeState() {
        return WorkingTreeState.of(entry.getWorkingTreeStatus());
    }

    @Override
    public String toString() {
        return entry.getPath().toString();
    }
}
