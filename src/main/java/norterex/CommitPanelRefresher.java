/*
 * Refreshes the commit panel on each change notification, handing Resolver.exec the refresh
 * together with a check of whether the panel's commit graph is null or disposed.
 */
package norterex;

class CommitPanelRefresher implements ChangeListener {
    final CommitPanel commitPanel;

    CommitPanelRefresher(CommitPanel panel) {
        commitPanel = panel;
    }

    public void onRefresh(LabelVisitor cache) {
        // skipped once the commit graph is gone
        Resolver.exec(() -> {
            commitPanel.refresh();
        }, (java.util.function.BooleanSupplier)() -> {
            return commitPanel.commitGraph == null || commitPanel.commitGraph.isDisposed();
        });
    }


    @Override
    public void notifyChanged(Object item) {
        // The item must be a LabelVisitor, or the cast throws ClassCastException.
        onRefresh((LabelVisitor)item);
    }
}
