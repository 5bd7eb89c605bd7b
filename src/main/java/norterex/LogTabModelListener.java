/*
 * Redraws the commit graph's control on each GraphChange, queued through Resolver.invokeLater
 * keyed on the graph. The tab hands this listener to its composite event handler's visit in
 * createControl.
 */
package norterex;

class LogTabModelListener implements ChangeListener {
    final LogTab logTab;

    LogTabModelListener(LogTab graphRefreshListener) {
        logTab = graphRefreshListener;
    }

    public void onGraphChanged(GraphChange change) {
        Resolver.invokeLater(
                () -> {
                    logTab.graph.getControl().redraw();
                },
                logTab.graph
        );
    }

    @Override
    public void notifyChanged(Object object) {
        this.onGraphChanged((GraphChange) object);
    }
}
