/*
 * Accumulates staged changes as status entries and wraps them into a list on build. Entries whose
 * index kind does not count as changed are dropped. The work-tree state is always NONE, because
 * only the index side is recorded.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class SimpleStatusChangeCollector {
    private final List items = new ArrayList();

    public SimpleStatusChangeCollector() {
    }

    @NotNull
    public StatusEntryList build() {
        StatusEntryList entries = StatusEntryList.fromList(this.items);
        if (entries == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return entries;
        }
    }

    public void addChange(StagedEntry change, ProjectEntry2 entry) {
        FileToolItem file = new FileToolItem(entry, change.getPath());
        IndexState status = change.getIndexState();
        ChangeKind headStatus = status.getKind();
        if (ChangeKind.isChanged(headStatus)) {
            // Flagged entries carry FLAGGED as their submodule state; all others carry null.
            SubmoduleState diffStatus = change.isFlagged() ? SubmoduleState.FLAGGED : null;
            this.items.add(new StatusDiffEntry(file, headStatus, WorktreeState.NONE, diffStatus, (RenameInfo)null, false));
        }
    }

    public void addRename(StagedEntry source, StagedEntry target, RenameInfo renameInfo, ProjectEntry2 entry) {
        IndexState status = target.getIndexState();
        // Kept if either side changed. The entry takes the target's path and kind and is marked
        // true in the final flag, unlike plain changes.
        if (ChangeKind.isChanged(status.getKind()) || ChangeKind.isChanged(source.getIndexState().getKind())) {
            FileToolItem file = new FileToolItem(entry, target.getPath());
            this.items.add(new StatusDiffEntry(file, status.getKind(), WorktreeState.NONE, (SubmoduleState)null, renameInfo, true));
        }

    }
}
