/*
 * Calls refresh on the commit selection model each time the focused component changes.
 */
package norterex;

class FocusedComponentListener implements FocusListener {

    final CommitSelectionModel model;

    FocusedComponentListener(CommitSelectionModel model) {
        this.model = model;
    }

    @Override
    public void focusedComponentChanged() {
        model.refresh();
    }

}
