package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Double-click on a committable row.
 */
class SelectionConsumer {
    final CommitDialog dialog;

    SelectionConsumer(CommitDialog cd) {
        dialog = cd;
    }

    public void applySelection(@NotNull ModelRow action) {
        StatusFile item = ((StatusRow) action).getFile();
        boolean fileIsStaged = dialog.stagedChanges.isSelected();
        //Show the changes of the file from the staged or local changes panel
        dialog.fileActions.showChanges(item, fileIsStaged ? ChangesSide.INDEX : ChangesSide.WORKING_TREE);
    }

    public void consume(@NotNull Object action) {
        applySelection((ModelRow)action);
    }
}
