package norterex;

// Told when the refs checked in a LogTab's branch tree change: stores them as the log's roots.
final class LogTabToolbarListener implements ChangeListener {
    private final LogTab logTab;

    LogTabToolbarListener(LogTab logTab) {
        this.logTab = logTab;
    }

    @Override
    public void notifyChanged(Object source) {
        logTab.commitLoader.updateTree();
        logTab.updateToolbar();
    }
}
