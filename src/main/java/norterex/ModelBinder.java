package norterex;

import org.jetbrains.annotations.NotNull;

// Ties the branches view and the repositories table of a window to the window's change events: when the states
// of the repositories changed, the table and the tree (e.g. after a stash was saved or dropped) are refreshed; when another repository is selected, the branch selection
// of the previous one is dropped and the tree shows the refs of the newly selected one.
final class ModelBinder {
    static void bind(@NotNull CommitTree branches, @NotNull Context table, @NotNull ListenerList listeners) {
        listeners.add(source -> {
            if (!table.isDisposed()) {
                table.refresh();
                branches.refresh();
            }
        });
        table.addListener((SelectionListener) () -> {
            branches.clearSelection();
            // the tree shows the refs of the first selected repository, of the first open one when none is selected
            // (none when the last one was closed)
            Object shown = (table.getSelection().isEmpty() ? table.getItems() : table.getSelection()).stream().filter(RepositoryModel.class::isInstance)
                    .findFirst().orElse(null);
            if (shown != null) {
                branches.reload(((RepositoryModel) shown).getEntries().get(0), true, true);
            } else {
                branches.clear();
            }
        });
    }
}
