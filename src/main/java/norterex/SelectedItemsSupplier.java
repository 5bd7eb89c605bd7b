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
        Set paths = ItemFactory2.toSet(dialog.getActiveModel().getSelectedEntries().toList());
        return paths;
    }

    @Override
    @NotNull
    public Object getObject() {
        Set items = getSelectedItems();
        return items;
    }
}
