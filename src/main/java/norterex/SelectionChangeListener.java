/*
 * Calls refresh on the commit selection model each time the tree's selection changes.
 */
package norterex;

class SelectionChangeListener implements SelectionListener {

    final CommitSelectionModel model;

    SelectionChangeListener(CommitSelectionModel model) {
        this.model = model;
    }

    @Override
    public void selectionChanged() {
        model.refresh();
    }

}
