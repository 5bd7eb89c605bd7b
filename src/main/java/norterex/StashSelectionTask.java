/*
 * When run, stashes only the given files, reading the message, include-untracked and keep-index
 * choices from the selection dialog at that moment and passing them to
 * StashActions.saveStashFiles.
 */
package norterex;

import java.util.Collection;

final class StashSelectionTask extends BackgroundAction {
    final StashSelectionDialog selectionDialog;
    final Collection files;
    final OperationQueue operations;

    StashSelectionTask(StashSelectionDialog selectionDialog, Collection files, OperationQueue operations) {
        this.selectionDialog = selectionDialog;
        this.files = files;
        this.operations = operations;
    }

    @Override
    protected void run() {
        StashActions.saveStashFiles(selectionDialog.getMessage(), selectionDialog.isIncludeUntracked(), selectionDialog.isKeepIndex(), files, operations);
    }
}
