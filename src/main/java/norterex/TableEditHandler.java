package norterex;

import org.jetbrains.annotations.Nullable;

// What a table editor does with the rows of its table: where they come from, how one is edited, and what follows
// a change of the selection.
public interface TableEditHandler {
    TableState getModel();

    // edits the element; onDone runs once it was changed
    void openEditor(Object element, TableEditor table, Runnable onDone);

    void onSelectionChanged(TableEditor tree, @Nullable Object element, EditContext selection);
}
