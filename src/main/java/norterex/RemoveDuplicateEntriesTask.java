/*
 * Removes ordinary items from the list view when a reference item carries the same commit ID, then
 * refreshes the view.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class RemoveDuplicateEntriesTask implements EdtTask {

    final CommitListPanel branchTable;

    RemoveDuplicateEntriesTask(CommitListPanel branchTable) {
        this.branchTable = branchTable;
    }

    @Override
    public void runInEdt(@NotNull CertificateStore monitor) {
        final Set<GitObjectId> refIds = new IdSet();
        // Reference items without an ID are skipped, so they never cause a removal.
        for (CommitItem item:branchTable.itemList.getView().getReferenceItems()) {
            GitObjectId id = item.getId();
            if (id == null) continue;
            refIds.add(id);
        }
        // Matches are collected first and removed in a single call after the loop, so the loop
        // never runs over a view that is being changed.
        List<CommitItem> duplicates = new ArrayList<>();
        for (CommitItem item:branchTable.itemList.getView().getItems()) {
            if (!refIds.contains(item.getId())) continue;
            duplicates.add(item);
        }
        if (duplicates.size() > 0) {
            branchTable.itemList.getView().remove(duplicates,false);
        }
        // Refreshes even when nothing was removed.
        branchTable.itemList.getView().refresh();
    }
}
