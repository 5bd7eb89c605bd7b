package norterex;

// Repaints the rows of a LogTab's graph when the comments of the hosting providers change.
final class LogTabEventListener implements ChangeListener {
    private final LogTab logTab;

    LogTabEventListener(LogTab logTab) {
        this.logTab = logTab;
    }

    @Override
    public void notifyChanged(Object source) {
        Resolver.asyncExec(() -> {
            if (!logTab.isDisposed()) {
                logTab.graph.refreshRows();
            }
        });
    }
}
