package norterex;

import org.jetbrains.annotations.NotNull;

// The view listing the commits of a branch; told to select a commit after it was rewritten.
public interface CommitListView {
    void selectCommit(@NotNull ConnectionSettings repository, @NotNull GitObjectId commit);

    // the commit rows (Commit) by their commit ids, in the order of the rows
    @NotNull
    static java.util.Map indexByKey(@NotNull java.util.List rows) {
        java.util.Map byId = new java.util.LinkedHashMap();
        for (Object row : rows) {
            if (row instanceof Commit) {
                byId.put(((Commit) row).getPersonIdent(), row);
            }
        }
        return byId;
    }

    // the ids of the commits selected in the journal's table
    @NotNull
    static java.util.Set access$300(@NotNull JournalContext view) {
        return new java.util.HashSet(indexByKey(new java.util.ArrayList(view.requireTable().getSelection())).keySet());
    }

    // shows why the rows of the journal's table cannot be moved or squashed now, if so, as the table's tooltip
    static void access$800(@NotNull JournalContext view, @NotNull DropListener handler) {
        String reason = handler.getReason() != null ? handler.getReason() : handler.getErrorMessage();
        view.requireTable().getControl().setToolTipText(reason);
    }
}
