/*
 * Exposes the files selected in the dialog's shown pane as a set, rebuilt on each call from
 * getActiveModel so the message editor always sees the current pane's selection.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class SelectedItemsSupplier implements ValueProvider {
    final CommitDialog dialog;

    SelectedItemsSupplier(CommitDialog cd) {
        dialog = cd;
    }

    @NotNull
    public Set getSelectedItems() {
        return FileToolItem.toSet(dialog.getActiveModel().getSelectedEntries().toList());
    }

    @Override
    @NotNull
    public Object getObject() {
        return getSelectedItems();
    }
}
