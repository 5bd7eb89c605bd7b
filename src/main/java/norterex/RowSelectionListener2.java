/*
 * Calls refresh on the commit selection model each time the tree reports a change in its row
 * selection.
 */
package norterex;

class RowSelectionListener2 implements TableSelectionListener {

    final CommitSelectionModel model;

    RowSelectionListener2(CommitSelectionModel model) {
        this.model = model;
    }

    @Override
    public void rowSelectionChanged() {
        model.refresh();
    }

}
