/*
 * Calls refresh on the commit selection model each time the repository model reports a change.
 */
package norterex;

class ModelChangeListener implements ModelListener {

    final CommitSelectionModel model;

    ModelChangeListener(CommitSelectionModel model) {
        this.model = model;
    }

    @Override
    public void notifyChanged() {
        model.refresh();
    }

}
